/*
 * Stand-in for ffmpeg-kit's com.arthenica.ffmpegkit.FFmpegKit (ffmpeg-kit is served by no registry). It reads the
 * command line the app gives (input -i, -ss, -to or -t, -y/-n, the output) and writes the output by copying the
 * input as it is: no decoding, no trimming. Like ffmpeg, a command that runs ends COMPLETED with return code 0, or 1
 * after an error it reports in the log (missing input, bad time, output that may not be overwritten); a session
 * that could not run at all ends FAILED with the stack trace. Async sessions run on a background thread, which also
 * calls the callbacks. When input and output name the same file or URI, the copy is already there.
 */
package com.arthenica.ffmpegkit

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

object FFmpegKit {
    private val sessionIds = AtomicLong(1)
    private val executor = Executors.newCachedThreadPool { task ->
        Thread(task, "ffmpeg-kit").apply { isDaemon = true }
    }

    /** Options that take no value; every other option takes one. */
    private val flags = setOf("-y", "-n", "-an", "-vn", "-sn", "-dn", "-hide_banner", "-nostdin", "-nostats", "-shortest")

    fun executeAsync(
        command: String,
        completeCallback: FFmpegSessionCompleteCallback,
        logCallback: LogCallback,
        statisticsCallback: StatisticsCallback,
    ): FFmpegSession {
        val session = FFmpegSession(sessionIds.getAndIncrement(), parseArguments(command))
        executor.execute {
            session.state = SessionState.RUNNING
            try {
                session.returnCode = ReturnCode(run(session, logCallback, statisticsCallback))
                session.state = SessionState.COMPLETED
            } catch (e: Exception) {
                session.failStackTrace = e.stackTraceToString()
                session.state = SessionState.FAILED
            }
            completeCallback.apply(session)
        }
        return session
    }

    /** Splits a command line at spaces; single or double quotes keep spaces inside one argument. */
    private fun parseArguments(command: String): List<String> {
        val arguments = mutableListOf<String>()
        val current = StringBuilder()
        var quote: Char? = null
        var inArgument = false
        for (c in command) {
            when {
                quote != null && c == quote -> quote = null
                quote != null -> current.append(c)
                c == '"' || c == '\'' -> { quote = c; inArgument = true }
                c == ' ' -> {
                    if (inArgument) arguments += current.toString()
                    current.clear()
                    inArgument = false
                }
                else -> { current.append(c); inArgument = true }
            }
        }
        if (inArgument) arguments += current.toString()
        return arguments
    }

    /** Runs the command and returns its return code. */
    private fun run(session: FFmpegSession, logCallback: LogCallback, statisticsCallback: StatisticsCallback): Int {
        fun log(message: String) = logCallback.apply(Log(session.sessionId, message))
        fun error(message: String): Int = 1.also { log(message) }

        val args = session.arguments
        var overwrite: Boolean? = null
        var input: String? = null
        val outputs = mutableListOf<String>()
        val times = mutableMapOf<String, Long>()
        val inputOptions = mutableSetOf<String>()
        var i = 0
        while (i < args.size) {
            val arg = args[i]
            when {
                arg == "-y" -> overwrite = true
                arg == "-n" -> overwrite = false
                arg in flags -> {}
                arg.startsWith("-") && arg.length > 1 -> {
                    val value = args.getOrNull(++i) ?: return error("Missing argument for option '${arg.drop(1)}'.")
                    when (arg) {
                        "-i" -> input = value
                        "-ss", "-to", "-t" -> {
                            times[arg] = parseTimeMillis(value)
                                ?: return error("Invalid duration specification for ${arg.drop(1)}: $value")
                            if (input == null) inputOptions += arg
                        }
                    }
                }
                else -> outputs += arg
            }
            i++
        }
        if (outputs.isEmpty()) return error("At least one output file must be specified")
        val source = input ?: return error("Output file #0 does not contain any stream")

        val start = times["-ss"] ?: 0L
        // An -ss before -i seeks the input, so the output's timestamps, and an -to after -i, count from there.
        val toFrom = if ("-ss" in inputOptions && "-to" !in inputOptions) 0L else start
        val length = times["-t"] ?: times["-to"]?.let { it - toFrom }
        log("Input #0, from '$source'")
        var written = 0L
        for ((index, output) in outputs.withIndex()) {
            log("Output #$index, to '$output' (stream copy from ${start}ms" + (length?.let { ", ${it}ms long)" } ?: ")"))
            if (sameTarget(source, output)) continue
            if (overwrite != true && exists(output)) return error("File '$output' already exists. Exiting.")
            val from = openForRead(source) ?: return error("$source: No such file or directory")
            from.use { inStream ->
                val to = openForWrite(output) ?: return error("Error opening output file $output.")
                to.use { written += inStream.copyTo(it) }
            }
        }
        statisticsCallback.apply(Statistics(session.sessionId, length ?: 0L, written))
        return 0
    }

    /** "[-][HH:]MM:SS[.m…]" or "[-]S[.m…]" seconds, optionally with the unit s, ms or us; null when malformed. */
    private fun parseTimeMillis(value: String): Long? {
        val negative = value.startsWith("-")
        val text = value.removePrefix("-")
        val millis = if (':' in text) {
            val parts = text.split(':')
            if (parts.size > 3) return null
            var seconds = parts.last().toDoubleOrNull() ?: return null
            var factor = 60.0
            for (part in parts.dropLast(1).reversed()) {
                seconds += (part.toLongOrNull() ?: return null) * factor
                factor *= 60.0
            }
            seconds * 1000.0
        } else {
            val (number, unitMillis) = when {
                text.endsWith("ms") -> text.dropLast(2) to 1.0
                text.endsWith("us") -> text.dropLast(2) to 0.001
                text.endsWith("s") -> text.dropLast(1) to 1000.0
                else -> text to 1000.0
            }
            (number.toDoubleOrNull() ?: return null) * unitMillis
        }
        if (millis.isNaN() || millis.isInfinite()) return null
        return (if (negative) -millis else millis).toLong()
    }

    private fun sameTarget(a: String, b: String): Boolean {
        val uriA = FFmpegKitConfig.safUri(a)
        val uriB = FFmpegKitConfig.safUri(b)
        return when {
            uriA != null || uriB != null -> uriA == uriB
            else -> File(a).canonicalPath == File(b).canonicalPath
        }
    }

    private fun exists(argument: String): Boolean = FFmpegKitConfig.safUri(argument) == null && File(argument).exists()

    private fun openForRead(argument: String): InputStream? =
        if (FFmpegKitConfig.safUri(argument) != null) FFmpegKitConfig.openForRead(argument)
        else File(argument).takeIf { it.isFile }?.let { FileInputStream(it) }

    private fun openForWrite(argument: String): OutputStream? =
        if (FFmpegKitConfig.safUri(argument) != null) FFmpegKitConfig.openForWrite(argument)
        else runCatching { FileOutputStream(argument) }.getOrNull()
}
