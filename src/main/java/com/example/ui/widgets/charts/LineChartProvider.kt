/*
 * Computes chart bounds and turning points from plotted points. update widens a ChartRange so it
 * covers each point it is given. updateLocal compares a point with its two neighbors and keeps it
 * as a local x or y extremum if it beats the stored one. validateLocal then appends only those
 * extrema that were actually set.
 */
package com.example.ui.widgets.charts

import android.graphics.PointF
import android.util.Range
import java.util.Timer

@Suppress("unused")
class LineChartProvider(
    val objectWillChange: Boolean = false,
    val didChange: Boolean = false,
    private var selectionTimeOutTimer: Timer?,
    var selection: Boolean = false,
    var selectable: Boolean = true,
    var selectedIndex: Int?
) {
    fun selectedIndexChanged(index: Int) {}

    /**
     * Defaults are sentinels: xMin starts at x=100 and xMax at x=-100, so an unchanged field means
     * no extremum was found, and any qualifying point inside that span replaces it.
     */
    data class Extrema(
        var xMin: PointF = PointF(100f, 0f),
        var xMax: PointF = PointF(-100f, 0f),
        var yMin: PointF = PointF(0f, 100f),
        var yMax: PointF = PointF(0f, -100f)
    )

    data class ChartRange(
        var x: Range<Float> = Range(-100f, 100f),
        var y: Range<Float> = Range(-100f, 100f)
    )

    /**
     * Mutates and returns the same range object, and widens each axis on its own; for example, y
     * [-100,100] with point (0,150) becomes y [-100,150].
     */
    fun update(range: ChartRange, point: PointF): ChartRange {
        if (point.y < range.y.lower) range.y = Range(point.y, range.y.upper)
        if (point.y > range.y.upper) range.y = Range(range.y.lower, point.y)
        if (point.x < range.x.lower) range.x = Range(point.x, range.x.upper)
        if (point.x > range.x.upper) range.x = Range(range.x.lower, point.x)
        return range
    }

    fun updateLocal(
        extrema: Extrema,
        point: PointF,
        neighbors: Array<PointF>
    ): Extrema {
        // Requires at least two neighbors, with index 0 as the previous point and 1 as the next; a
        // shorter array throws.
        val before = neighbors[0]
        val after = neighbors[1]

        // Point must not exceed the previous x, must be strictly below the next x and must beat
        // the stored minimum; for example, xs 3, 1, 2 qualify.
        if (before.x >= point.x && after.x > point.x && point.x < extrema.xMin.x) {
            extrema.xMin = point
        }
        if (before.x <= point.x && after.x < point.x && point.x > extrema.xMax.x) {
            extrema.xMax = point
        }
        // The y extrema ignore points whose x is zero or negative.
        if (before.y >= point.y && after.y > point.y && point.x > 0f && point.y < extrema.yMin.y) {
            extrema.yMin = point
        }
        if (before.y <= point.y && after.y < point.y && point.x > 0f && point.y > extrema.yMax.y) {
            extrema.yMax = point
        }

        return extrema
    }

    fun validateLocal(extrema: Extrema, points: Array<PointF>): Array<PointF> {
        var result = points
        // Appends each set extremum in the order yMin, yMax, xMin, xMax, returning a new array; a
        // point can appear twice.
        if (extrema.yMin.y < 100f) result += extrema.yMin
        if (extrema.yMax.y > -100f) result += extrema.yMax
        if (extrema.xMin.x < 100f) result += extrema.xMin
        if (extrema.xMax.x > -100f) result += extrema.xMax
        return result
    }
}
