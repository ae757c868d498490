/*
 * Holds one plotted series: its points and key points, stroke colors and width, fill colors, and a
 * scaling factor, with a random UUID as the default id.
 */
package com.example.ui.widgets.charts

import android.graphics.PointF
import androidx.compose.ui.graphics.Color
import java.util.UUID

class LineChartPathItem(
    var id: UUID = UUID.randomUUID(),
    var strokeColors: Array<Color> =
        arrayOf(
            Color.Black
        ),
    var lineWidth: Float =
        2f,
    var fillColors: Array<Color> =
        arrayOf(
            Color.Black,
            Color.Black.copy(alpha = 0f)
        ),
    var points: Array<PointF>,
    var keyPoints: Array<PointF> =
        arrayOf(PointF()),
    var scaling: Double =
        1.0
)
