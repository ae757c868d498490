/*
 * Trims a video with FFmpegKit. cutVideo turns a start and end time in milliseconds into an FFmpeg
 * command built from storage-access-framework parameters. runFFmpegCommand runs that command in
 * the background and logs its output and statistics. After a session completes with a success
 * code, the file at the input URI's path is deleted. RepTiming holds mutable per-repetition start
 * and end times plus capture timing values.
 */
package com.welvovel.features.common.views.camera

import android.content.Context
import android.net.Uri
import android.util.Log
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.SessionState
import java.io.File

class VideoCutter {
    val TAG = "VideoCutter"
    val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"

    /**
     * The -1L defaults are the unset values for the timing fields.
     */
    data class RepTiming(
        val startTime: MutableList<Long> = mutableListOf(),
        val endTime: MutableList<Long> = mutableListOf(),
        var repCount: Int = 0,
        var startOfCaptureTriggerMillis: Long = -1L,
        var startOfCaptureRealMillis: Long = -1L,
        var captureDelayMillis: Long = -1L,
        var videoPath: String = "",
    )

    fun cutVideo(startTimeMillis: Long, endTimeMillis: Long, inputUri: Uri, outputPath: String, context: Context){
        val readParameter = FFmpegKitConfig.getSafParameterForRead(context, inputUri)
        val writeParameter = FFmpegKitConfig.getSafParameterForWrite(context, inputUri)
        /**
         * Because -ss comes before -i, the input starts at the start time, so -to gets the span,
         * not the end. For example, start 2000 and end 5000 give -ss 2000ms and -to 3000ms.
         */
        val commandString = listOf(
            "-y",
            "-ss",
            "${startTimeMillis}ms",
            "-i",
            readParameter,
            "-to",
            "${endTimeMillis - startTimeMillis}ms",
            "-vcodec",
            "copy",
            "-acodec",
            "copy",
            writeParameter,
        ).joinToString(" ")

        /**
         * inputUri.path must be non-null or the !! throws. It names the file that is deleted after
         * success.
         */
        runFFmpegCommand(commandString, inputUri.path!!)
    }

    // Runs the command asynchronously and deletes the input file once it completes
    private fun runFFmpegCommand(commandString: String, inputPath: String) {
        FFmpegKit.executeAsync(
            commandString,
            { session ->
                val state = session.state
                val returnCode = session.returnCode

                when (state) {
                    SessionState.FAILED -> Log.e(TAG, "Cutting Video Failed")
                    // A completed session with a failing return code keeps the input file.
                    SessionState.COMPLETED -> if (ReturnCode.isSuccess(returnCode)) File(inputPath).deleteRecursively()
                    else -> {
                        // No action required.
                    }
                }

                Log.d(TAG, String.format("FFmpeg process exited with state %s and rc %s.%s", state, returnCode, session.failStackTrace))
            }, { log ->
                Log.i(TAG, "FFMPEG LOG: ${log.message}")
            },
            { stats ->
                Log.i(TAG, "FFMPEG Stgats Size: ${stats.size}")
            }
        )
    }
}
