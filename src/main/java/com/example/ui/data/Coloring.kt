/*
 * Pairs a content color with the background color it sits on.
 */
package com.example.ui.data

import androidx.compose.ui.graphics.Color

data class Coloring(var contentColor: Color, var backgroundColor: Color) {
}
