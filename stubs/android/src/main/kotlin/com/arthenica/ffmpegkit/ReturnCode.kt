/*
 * Stand-in for ffmpeg-kit's com.arthenica.ffmpegkit.ReturnCode (ffmpeg-kit is served by no registry): the exit code
 * of an ffmpeg command, 0 on success.
 */
package com.arthenica.ffmpegkit

class ReturnCode(val value: Int) {
    companion object {
        fun isSuccess(returnCode: ReturnCode?): Boolean = returnCode?.value == 0
    }

    override fun toString(): String = value.toString()
}
