/*
 * Builds a filled button style from theme-aware defaults; it reads the theme's medium shape, so it
 * must be called from a composable.
 */
package com.example.ui.widgets

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun containedButtonStyle(
    color: Color = Color.Black,
    shape: Shape = MaterialTheme.shapes.medium,
    elevation: Dp = 2.dp,
    rippleColor: Color? = null,
    padding: PaddingValues = PaddingValues(0.dp)
): ButtonStyle {
    // Border and text style stay at their null defaults; elevation here defaults to 2.dp, not
    // ButtonStyle's zero.
    return ButtonStyle(
        color = color,
        shape = shape,
        elevation = elevation,
        rippleColor = rippleColor,
        padding = padding,
    )
}
