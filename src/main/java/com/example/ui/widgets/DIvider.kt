/*
 * Wraps Material's Divider with a thinner, faded default drawn from the theme's primary color.
 */
package com.example.ui.widgets

import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
 fun VMP_Divider(
    modifier: Modifier = Modifier,
    thickness: Dp = 0.5.dp,
    startIntent: Dp = 0.dp,
    color: Color = MaterialTheme.colors.primary.copy(alpha = 0.2f)
 ) {
        // The arguments are passed by position, so their order must match Divider's modifier,
        // color, thickness and start-indent parameters.
        Divider(modifier, color, thickness, startIntent)
}
