/*
 * Fixed heights for graph cards: Small is 175dp, and Big is twice that at 350dp.
 */
package com.welvovel.features.common.widgets

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class GraphCardSize(val cardHeight: Dp) {
    Small(175.dp), Big(350.dp)
}
