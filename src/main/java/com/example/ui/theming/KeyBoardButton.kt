package com.example.ui.theming

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Size of one keypad key, like IconSize a phone and a larger tablet value.
 */
enum class KeyBoardButton(
    var sizePhone: Dp,
    var sizeTablet: Dp,
) {
    Width(sizePhone = 64.dp, sizeTablet = 88.dp),
    Height(sizePhone = 48.dp, sizeTablet = 64.dp)
}
