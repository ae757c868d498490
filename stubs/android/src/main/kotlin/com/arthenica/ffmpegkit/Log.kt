/*
 * Stand-in for ffmpeg-kit's com.arthenica.ffmpegkit.Log and LogCallback (ffmpeg-kit is served by no registry): one
 * line of ffmpeg's output and the callback that receives each line.
 */
package com.arthenica.ffmpegkit

class Log(val sessionId: Long, val message: String)

fun interface LogCallback {
    fun apply(log: Log)
}
