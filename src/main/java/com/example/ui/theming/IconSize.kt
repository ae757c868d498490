/*
 * Lists five icon sizes, each with a phone and a larger tablet dimension in dp; callers choose the
 * field for the device.
 */
package com.example.ui.theming

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class IconSize(
    var sizePhone: Dp,
    var sizeTablet: Dp,
) {
    XS(sizePhone = 14.dp, sizeTablet = 20.dp),
    S(sizePhone = 18.dp, sizeTablet = 26.dp),
    M(sizePhone = 24.dp, sizeTablet = 30.dp),
    L(sizePhone = 32.dp, sizeTablet = 38.dp),
    XL(sizePhone = 48.dp, sizeTablet = 56.dp)
}
