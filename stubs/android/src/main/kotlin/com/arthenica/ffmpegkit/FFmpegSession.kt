/*
 * Stand-in for ffmpeg-kit's com.arthenica.ffmpegkit.FFmpegSession and FFmpegSessionCompleteCallback (ffmpeg-kit is
 * served by no registry): one run of an ffmpeg command, its state, return code and, when it could not run, the
 * stack trace of the failure.
 */
package com.arthenica.ffmpegkit

class FFmpegSession internal constructor(val sessionId: Long, val arguments: List<String>) {
    @Volatile
    var state: SessionState = SessionState.CREATED
        internal set

    @Volatile
    var returnCode: ReturnCode? = null
        internal set

    @Volatile
    var failStackTrace: String? = null
        internal set
}

fun interface FFmpegSessionCompleteCallback {
    fun apply(session: FFmpegSession)
}
