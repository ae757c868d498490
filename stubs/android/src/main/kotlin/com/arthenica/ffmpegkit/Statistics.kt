/*
 * Stand-in for ffmpeg-kit's com.arthenica.ffmpegkit.Statistics and StatisticsCallback (ffmpeg-kit is served by no
 * registry): progress of a session, as the size written so far in bytes and the media time reached in ms.
 */
package com.arthenica.ffmpegkit

class Statistics(val sessionId: Long, val time: Long, val size: Long)

fun interface StatisticsCallback {
    fun apply(statistics: Statistics)
}
