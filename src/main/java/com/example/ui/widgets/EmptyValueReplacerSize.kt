/*
 * Lists preset placeholder sizes, each pairing the card's inner height with the corner radius of
 * its tinted blocks.
 */
package com.example.ui.widgets

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class EmptyValueReplacerSize(val size: Dp, val cornerRadius: Dp) {
    XSmall(10.dp, 2.dp),
    Small(14.dp, 3.dp),
    Medium(30.dp, 4.dp),
    Large(40.dp,5.dp),
    XLarge(60.dp,6.dp)
}
