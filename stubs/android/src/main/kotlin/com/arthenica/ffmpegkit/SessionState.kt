/*
 * Stand-in for ffmpeg-kit's com.arthenica.ffmpegkit.SessionState (ffmpeg-kit is served by no registry). COMPLETED:
 * the command ran to its end, whatever its return code; FAILED: it could not be run (see failStackTrace).
 */
package com.arthenica.ffmpegkit

enum class SessionState { CREATED, RUNNING, FAILED, COMPLETED }
