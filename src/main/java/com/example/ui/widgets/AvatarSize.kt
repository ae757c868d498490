/*
 * Lists the avatar sizes, each with a phone and a larger tablet diameter.
 */
package com.example.ui.widgets

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class AvatarSize(val sizePhone: Dp, val sizeTablet: Dp) {
    XSmall(32.dp, 40.dp),
    Small(40.dp, 48.dp),
    Medium(64.dp, 80.dp),
    Large(96.dp, 120.dp)
}
