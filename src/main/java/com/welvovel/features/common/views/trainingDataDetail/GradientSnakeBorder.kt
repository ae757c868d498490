/*
 * The animated border of the "Next" rep button: a gradient stroke that runs once around the
 * button while the next rep's curve is drawn.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import com.example.ui.theming.tint

/** Timings of the line-rep drawing. */
object LRDUtils {
    /** Milliseconds the chart takes to draw a rep's curve along x. */
    const val drawX1CoordinateTransitionTime = 500
}

/**
 * Draws content and, while visibleGradient is true, a gradient stroke of strokeWidth that grows
 * along the rounded outline (cornerRadius) from empty to closed within durationMs.
 */
@Composable
fun GradientSnakeBorder(
    visibleGradient: Boolean,
    durationMs: Int,
    cornerRadius: Dp,
    strokeWidth: Dp,
    content: @Composable () -> Unit
) {
    val progress = remember { Animatable(0f) }
    LaunchedEffect(visibleGradient) {
        progress.snapTo(0f)
        if (visibleGradient) progress.animateTo(1f, tween(durationMs, easing = LinearEasing))
    }
    val color = MaterialTheme.colors.tint
    Box(
        modifier = Modifier
            .drawWithContent {
                drawContent()
                if (visibleGradient && progress.value > 0f) {
                    val outline = Path().apply {
                        addRoundRect(
                            RoundRect(0f, 0f, size.width, size.height, CornerRadius(cornerRadius.toPx()))
                        )
                    }
                    val measure = PathMeasure().apply { setPath(outline, false) }
                    val snake = Path()
                    measure.getSegment(0f, measure.length * progress.value, snake, true)
                    drawPath(
                        snake,
                        Brush.linearGradient(listOf(color.copy(alpha = 0.2f), color)),
                        style = Stroke(strokeWidth.toPx())
                    )
                }
            }
            .padding(strokeWidth)
    ) {
        content()
    }
}
