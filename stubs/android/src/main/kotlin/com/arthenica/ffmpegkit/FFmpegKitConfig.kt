/*
 * Stand-in for ffmpeg-kit's com.arthenica.ffmpegkit.FFmpegKitConfig (ffmpeg-kit is served by no registry): turns a
 * Storage Access Framework URI into a "saf:" argument that a command can name as input or output. A file: URI is
 * given as its path.
 */
package com.arthenica.ffmpegkit

import android.content.Context
import android.net.Uri
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object FFmpegKitConfig {
    private class SafEntry(val context: Context, val uri: Uri)

    private val safEntries = ConcurrentHashMap<String, SafEntry>()
    private val safIds = AtomicInteger(1)

    fun getSafParameterForRead(context: Context, uri: Uri): String = safParameter(context, uri)

    fun getSafParameterForWrite(context: Context, uri: Uri): String = safParameter(context, uri)

    private fun safParameter(context: Context, uri: Uri): String {
        if (uri.scheme == null || uri.scheme == "file") return requireNotNull(uri.path) { "$uri has no path" }
        val extension = uri.lastPathSegment?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() } ?: "raw"
        val parameter = "saf:${safIds.getAndIncrement()}.$extension"
        safEntries[parameter] = SafEntry(context, uri)
        return parameter
    }

    /** The URI a "saf:" argument stands for, or null when the argument is a plain path. */
    internal fun safUri(argument: String): Uri? = safEntries[argument]?.uri

    internal fun openForRead(argument: String): InputStream? = safEntries[argument]?.let {
        it.context.contentResolver.openInputStream(it.uri)
    }

    internal fun openForWrite(argument: String): OutputStream? = safEntries[argument]?.let {
        it.context.contentResolver.openOutputStream(it.uri, "wt")
    }
}
