/*
 * Pairs a user id with an image that may be null.
 */
package com.welvovel.history.history

import androidx.compose.ui.graphics.ImageBitmap

data class UserAvatar(
    val imageBitmap: ImageBitmap?,
    var userId: Long
)
