/*
 * Modifier extensions shared by the widgets and the screens: a click without ripple and a
 * baseline-based top offset for text.
 */
package com.example.ui.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp

/**
 * Clickable with no indication; the interaction source is remembered per use through composed.
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = ClickableModifierOnClick(onClick)
    )
}

/**
 * Places the content so that its first text baseline lies firstBaselineToTop below the top; the
 * height grows or shrinks by the same shift, down to zero where the content was given no height.
 */
fun Modifier.firstBaselineToTop(firstBaselineToTop: Dp): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    check(placeable[FirstBaseline] != AlignmentLine.Unspecified)
    val placeableY = firstBaselineToTop.roundToPx() - placeable[FirstBaseline]
    layout(placeable.width, (placeable.height + placeableY).coerceAtLeast(0)) {
        placeable.placeRelative(0, placeableY)
    }
}
