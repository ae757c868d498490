package com.welvovel.features.common.widgets.chartLib.lineChart

import android.util.Log
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData.Point
import kotlin.math.abs

/**
 * Picks the point nearest a canvas x coordinate; sorting is by xValue, so canvas x is assumed to
 * grow with xValue. Returns null for an empty list or when no point has pointOnCanvas.
 */
fun List<Point>.findNearestXAxis(other: Float): Point? {
    if (isNotEmpty() && any { it.pointOnCanvas != null }) {
        val sorted = sortedWith(compareBy { it.xValue })
        val list = sorted.filter {
            // Throws if any point lacks pointOnCanvas, since the guard only checks that one point
            // has it.
            it.pointOnCanvas!!.x < other
        }
        return when {
            list.isEmpty() -> {
                sorted.first()
            }
            list.size == sorted.size -> { // to last point in list
                list.last()
            }
            else -> { // closer of the last point before and the first point after the tap
                val afterTap = sorted[list.size]
                val absLastToXAxis = abs(list.last().pointOnCanvas!!.x - other)
                val absAfterXAxis = abs(afterTap.pointOnCanvas!!.x - other)
                // On a tie the later point wins.
                if (absLastToXAxis >= absAfterXAxis) {
                    afterTap
                } else {
                    list.last()
                }
            }
        }
    }
    return null
}

/**
 * Canvas y falls as yValue grows, so the points below the tap (canvas y greater than other) are
 * the leading part of the sorted list; the nearest check measures distance to other as well.
 */
fun List<Point>.findNearestYAxis(other: Float): Point? {
    if (isNotEmpty() && any { it.pointOnCanvas != null }) {
        val list = sortedWith(compareBy { it.yValue })
        return list.filter {
            it.pointOnCanvas!!.y > other
        }.let {
            when {
                it.isEmpty() -> {
                    list.first()
                }
                it.size == list.size -> { // to last point in list
                    it.last()
                }
                else -> { // closer of the last matching point and the one following it
                    val index = it.size
                    val afterTap = list[index]

                    val yLast = it.last().pointOnCanvas!!.y - other
                    val yAfter = afterTap.pointOnCanvas!!.y - other

                    // On a tie the following point wins, matching the x search.
                    if (abs(yLast) < abs(yAfter)) {
                        it.last()
                    } else {
                        afterTap
                    }
                }
            }
        }
    }
    Log.i("Error", "List is not available")
    return null
}

fun List<Point>.findNearestVideoTimestampXAxis(timeInSeconds: Float): Point? {
    if (isNotEmpty() && any { it.pointOnCanvas != null }) {
        // Points with a null timestamp sort first, then throw at the !! in the filter.
        val sorted = sortedWith(compareBy { it.repDataPoint?.timestamp })
        val list = sorted.filter {
            it.repDataPoint?.timestamp!! < timeInSeconds
        }

        // Picks the last point strictly before timeInSeconds, not the closest one; before all
        // points, the earliest.
        return if (list.isEmpty()) {
            sorted.first()
        } else
            list.last()
    }
    return null
}
