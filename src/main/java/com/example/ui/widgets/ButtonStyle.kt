/*
 * Bundles a button's visual settings into one immutable value that can be compared or copied as a
 * whole.
 */
package com.example.ui.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Color, shape and padding are required; the others default to null or zero elevation.
 */
data class ButtonStyle(
    val color: Color,
    val shape: Shape,
    val border: BorderStroke? = null,
    val elevation: Dp = 0.dp,
    val padding: PaddingValues,
    val textStyle: TextStyle? = null,
    val rippleColor: Color? = null,
)
