/*
 * Converts between Base64 text and images: a Base64 string is decoded into a Compose ImageBitmap,
 * and an Android Bitmap is compressed to JPEG and then Base64-encoded, so images can be stored as
 * plain strings.
 */
package com.welvovel.features.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Base64
import androidx.annotation.RequiresApi
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets

fun String.convertBase64ToImageBitmap(): ImageBitmap? {
    // An empty string yields null instead of being decoded.
    if (this.isEmpty()) return null
    val bytes = Base64.decode(this, Base64.DEFAULT)
    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    return bitmap.asImageBitmap()
}

@RequiresApi(Build.VERSION_CODES.O)
fun Bitmap.convertBitmapToBase64(): String {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // JPEG at quality 80 is lossy, so a round trip through these two functions does not return
    // identical pixels.
    this.compress(
        Bitmap.CompressFormat.JPEG,
        80,
        byteArrayOutputStream
    )
    val byte: ByteArray = byteArrayOutputStream.toByteArray()
    // java.util.Base64 needs API 26, hence the RequiresApi(O) guard.
    return java.util.Base64.getEncoder().encode(byte).toString(StandardCharsets.UTF_8)
}
