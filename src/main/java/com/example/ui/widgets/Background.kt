/*
 * Draws a filled decorative shape of fixed size, shifted by the x and y values of the given
 * Positioning, as a background element.
 */
package com.example.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun BackgroundCircle(
    positioning: Positioning,
    size: Int,
    color: Color,
    modifier: Modifier = Modifier
) {
    // absoluteOffset moves the shape without mirroring it in right-to-left layouts, and
    // RoundedCornerShape(25) uses 25 percent corners, so the result is a rounded square rather
    // than a full circle.
    Box(
        modifier
            .absoluteOffset(x = positioning.x.dp, y = positioning.y.dp)
            .requiredSize(size.dp)
            .background(
                color,
                RoundedCornerShape(25),
            )
    )
}
