/*
 * Holds one mutable set of icon settings: the vector image, its tint color and its size.
 */
package com.example.ui.widgets

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

data class IconInformation(
    var icon: ImageVector,
    var color: Color,
    var size: Dp
)
