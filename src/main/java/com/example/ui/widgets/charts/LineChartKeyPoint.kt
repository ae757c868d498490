/*
 * A Compose Shape whose outline is a square of side 2 × radius, centred on a data point mapped
 * into the drawing area. The mapping uses the preset's x and y scale and offset, with scaling
 * applied to y only. Y is measured up from the bottom edge of the given size. Points with negative
 * y, or points whose mapped position is not finite, get an empty outline.
 */
package com.example.ui.widgets.charts

import android.graphics.PointF
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

data class LineChartKeyPoint(
    var point: PointF,
    var preset: LineChartPreset,
    var scaling: Float = 1f,
    private val radius: Float = 3f,
) : Shape {

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // Points with a negative value are not drawn
        if (point.y < 0) {
            return Outline.Rectangle(Rect.Zero)
        }

        // Example: point (2, 10), x scale 5, x offset 0, y scale 2, scaling 1, y offset 4 and
        // height 100 give actual (10, 100 − 24) = (10, 76).
        val rect = with(preset) {
            val actual = PointF(
                point.x * x.scale + x.offset,
                size.height - (point.y * y.scale * scaling + y.offset)
            )
            // This shouldn't happen
            if (actual.x.isInfinite() || actual.x.isNaN() || actual.y.isInfinite() || actual.y.isNaN()) {
                print("LineChart: ERROR invalid values")
                return Outline.Rectangle(Rect.Zero)
            }

            // With the default radius 3, the actual point (10, 76) becomes a rect from x 7 to 13
            // and y 73 to 79.
            Rect(
                offset = Offset(
                    x = actual.x - radius,
                    y = actual.y - radius
                ),
                size = Size(
                    width = radius * 2,
                    height = radius * 2
                )
            )
        }

        return Outline.Rectangle(rect)
    }
}
