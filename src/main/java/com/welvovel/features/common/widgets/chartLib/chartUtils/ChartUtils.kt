package com.welvovel.features.common.widgets.chartLib.chartUtils

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData
import kotlin.math.abs
import kotlin.math.min

object ChartUtils {

    /**
     * Function to calculate drawable area containing chart content based on the size of the canvas and
     * the content of the x-axis and y-axis.
     *
     * @param xAxisDrawableArea The drawable area for the x-axis.
     * @param yAxisDrawableArea The drawable area for the y-axis.
     * @param size The size of the canvas.
     * @param centeredAxis The value indicating whether the axis should be centered.
     * @return The rectangle representing the calculated drawable area.
     */
    fun calculateDrawableArea(
        xAxisDrawableArea: Rect,
        yAxisDrawableArea: Rect,
        size: Size,
        centeredAxis: CenteredAxis = CenteredAxis(),
    ): Rect {
        // Any centred axis makes the chart span the union of both axis rects; otherwise the whole
        // canvas is used, so the y-axis strip is not subtracted here.
        return if (centeredAxis.centeredX || centeredAxis.centeredY) {
            Rect(
                left = xAxisDrawableArea.left,
                top = yAxisDrawableArea.top,
                right = xAxisDrawableArea.right,
                bottom = yAxisDrawableArea.bottom,
            )
        } else {
            Rect(
                left = 0f,
                top = 0f,
                right = size.width,
                bottom = size.height,
            )
        }
    }

    /**
     * Function to calculate the drawable area on the x-axis based on the width of the y-axis and size of the canvas.
     *
     * @param yAxisWidth The width of the y-axis.
     * @param size The size of the canvas.
     * @param centeredAxis The value indicating whether the axis should be centered.
     * @return The rectangle representing the calculated drawable area on the x-axis.
     */
    fun calculateXAxisDrawableArea(
        yAxisWidth: Float,
        size: Size,
        centeredAxis: CenteredAxis = CenteredAxis(),
    ): Rect {
        // Matching compares data class equality, so only the exact value with one flag set hits a
        // branch; both flags set falls through to the default case.
        return when (centeredAxis) {
            // With a centred y-axis the x-axis starts at 0 instead of after the y-axis strip, and
            // it is a zero-height line along the bottom edge.
            CenteredAxis(centeredY = true) -> {
                Rect(
                    0f,
                    size.height,
                    size.width,
                    size.height,
                )
            }

            // A centred x-axis is a zero-height line across the vertical middle of the canvas.
            CenteredAxis(centeredX = true) -> {
                Rect(
                    0f,
                    size.height / 2f,
                    size.width,
                    size.height / 2f,
                )
            }

            else -> {
                // Default layout: the x-axis starts right of the y-axis strip, along the bottom
                // edge.
                Rect(
                    yAxisWidth,
                    size.height,
                    size.width,
                    size.height,
                )
            }
        }
    }

    /**
     * Function to calculate the drawable area on the y-axis based on the size of the canvas.
     *
     * @param size The size of the canvas.
     * @param centeredAxis The value indicating whether the y-axis should be centered.
     * @return The rectangle representing the calculated drawable area on the y-axis.
     */
    fun Density.calculateYAxisDrawableArea(
        size: Size,
        centeredAxis: CenteredAxis = CenteredAxis(),
    ): Rect {
        // Axis width is 50dp capped at 10% of the canvas width, e.g. a 300px-wide canvas gives at
        // most 30px.
        val yAxisWidth = min(50.dp.toPx(), ((size.width * 10) / 100))
        // A centred y-axis is a zero-width line at half the canvas width, so yAxisWidth goes
        // unused.
        return if (centeredAxis.centeredY) {
            Rect(
                left = size.width / 2f,
                top = 0f,
                right = size.width / 2f,
                bottom = size.height,
            )
        } else {
            Rect(
                left = 0f,
                top = 0f,
                right = yAxisWidth,
                bottom = size.height,
            )
        }
    }

    /**
     * Function to calculate the location of a point on the canvas based on the provided parameters.
     *
     * @param drawableArea The drawable area used for calculations.
     * @param minValues The minimum values for the x and y axes.
     * @param point The point whose location is being calculated.
     * @param axesRanges The ranges of the x and y axes.
     * @param centeredAxis The value indicating whether the axis should be centered.
     * @param isAngleValue The value indicating whether the point represents an angle value.
     * @param isSinglePoint The value indicating whether it's a single point.
     * @return The offset representing the calculated location of the point on the canvas.
     */
    fun calculatePointLocation(
        drawableArea: Rect,
        minValues: MinValues,
        point: LineChartData.Point,
        axesRanges: AxesRanges,
        centeredAxis: CenteredAxis = CenteredAxis(),
        isAngleValue: Boolean = false,
        isSinglePoint: Boolean = false,
    ): Offset {
        // Around a centred y-axis, x is measured from zero, not from the minimum, so negative
        // values give negative ratios left of centre.
        var xRatio = if (centeredAxis.centeredY || isSinglePoint) {
            point.xValue / axesRanges.xRange
        } else {
            (point.xValue - minValues.xMinValue) / axesRanges.xRange
        }
        // A centred x-axis measures y from zero so negatives fall below the middle line; angle
        // values still subtract the minimum.
        var yRatio = if (centeredAxis.centeredX && !isAngleValue) {
            point.yValue / axesRanges.yRange
        } else {
            (point.yValue - minValues.yMinValue) / axesRanges.yRange
        }
        // A zero range gives 0/0 = NaN; forcing 0 pins such points to the axis origin instead of
        // dropping them from the path.
        if (xRatio.isNaN()) xRatio = 0F
        if (yRatio.isNaN()) yRatio = 0F

        // The result is also stored on the point, so callers can read pointOnCanvas later.
        point.pointOnCanvas = when (centeredAxis) {
            CenteredAxis(centeredY = true) -> {
                // Ratio −1..1 maps onto 0..width, e.g. ratio 0.5 on width 200 gives x = 150; y
                // grows upward from the bottom.
                Offset(
                    x = (xRatio * (drawableArea.width / 2)) + (drawableArea.width / 2),
                    y = drawableArea.height - (yRatio * drawableArea.height),
                )
            }

            CenteredAxis(centeredX = true) -> {
                // Ratio 1 hits the top, 0 the middle and −1 the bottom of the drawable area.
                Offset(
                    x = (xRatio * drawableArea.width) + drawableArea.left,
                    y =
                    ((drawableArea.height / 2) - (yRatio * (drawableArea.height / 2))),
                )
            }

            else -> {
                if (isSinglePoint) {
                    Offset(
                        x = (xRatio * drawableArea.width) + drawableArea.left,
                        y = drawableArea.height - (yRatio * drawableArea.height),
                    )
                } else {
                    Offset(
                        x = (xRatio * drawableArea.width) + drawableArea.left,
                        y = drawableArea.height - (yRatio * drawableArea.height),
                    )
                }
            }
        }
        // The fallback is never used, since pointOnCanvas was just set.
        return point.pointOnCanvas ?: Offset(0F, 0F)
    }

    /**
     * Function to calculate the path of a line chart based on the provided parameters.
     *
     * @param drawableArea The drawable area used for calculations.
     * @param lineChartData The data used to plot the line chart.
     * @param centeredAxis The value indicating whether the axis should be centered.
     * @param axesRanges The ranges of the x and y axes.
     * @param filterNegativeDataPoints A boolean to filter out negative data points.
     * @param isAngleValue A boolean if the line chart plots the angle value.
     * @param isDashed The value indicating whether the line should be drawn as dashed (if true)
     * or solid (if false).
     * @return The path representing the line chart.
     */
    fun calculateLinePath(
        drawableArea: Rect,
        lineChartData: LineChartData,
        centeredAxis: CenteredAxis = CenteredAxis(),
        axesRanges: AxesRanges,
        filterNegativeDataPoints: Boolean = false,
        isAngleValue: Boolean = false,
        isDashed: Boolean = false,
    ): Path {
        val path = Path()

        // Filtering uses yMinValue 0 so the x-axis sits at the bottom edge and negative points
        // land below it.
        if (filterNegativeDataPoints && lineChartData.points.isNotEmpty()) {
            val firstPositiveIndex =
                lineChartData.points.indexOfFirst { it.yValue >= 0F }
            // When every point is negative the path stays empty.
            if (firstPositiveIndex != -1) {
                var prevPoint: LineChartData.Point? = null
                var prevOffset: Offset? = null
                // Leading negative points are skipped so the path starts on or above the axis.
                for (currentPoint in lineChartData.points.drop(firstPositiveIndex)) {
                    val currentOffset = calculatePointLocation(
                        drawableArea = drawableArea,
                        axesRanges = axesRanges,
                        centeredAxis = centeredAxis,
                        isAngleValue = isAngleValue,
                        minValues = MinValues(
                            xMinValue = lineChartData.minXValue,
                            yMinValue = 0F,
                        ),
                        point = currentPoint,
                    )

                    // prevOffset is set together with prevPoint, so the non-null assertions hold
                    // whenever prevPoint is non-null.
                    if (prevPoint != null) {
                        val crossesBelowAxis = currentPoint.yValue < 0F && prevPoint.yValue >= 0F
                        val crossesAboveAxis = currentPoint.yValue >= 0F && prevPoint.yValue < 0F
                        val staysAboveAxis = currentPoint.yValue >= 0F && prevPoint.yValue >= 0F

                        // segments entirely below the x-axis are skipped
                        when {
                            crossesBelowAxis -> {
                                val interAxisX = calculatePositionOnXAxisBetween(
                                    prevOffset!! - Offset(0f, drawableArea.bottom),
                                    currentOffset - Offset(0f, drawableArea.bottom)
                                )
                                // The line stops where it meets the axis; the following negative
                                // points draw nothing until y comes back up.
                                path.lineTo(
                                    interAxisX,
                                    drawableArea.bottom
                                )
                            }

                            staysAboveAxis -> {
                                path.lineTo(currentOffset.x, currentOffset.y)
                            }

                            crossesAboveAxis -> {
                                val interAxisX = calculatePositionOnXAxisBetween(
                                    prevOffset!! - Offset(0f, drawableArea.bottom),
                                    currentOffset - Offset(0f, drawableArea.bottom)
                                )
                                // A new subpath starts at the axis crossing, which leaves a gap
                                // over the negative stretch.
                                path.moveTo(
                                    interAxisX,
                                    drawableArea.bottom
                                )
                                path.lineTo(currentOffset.x, currentOffset.y)
                            }
                        }
                    } else {
                        path.moveTo(currentOffset.x, currentOffset.y)
                        // The zero-length segment makes a lone first point still produce a
                        // drawable path.
                        path.lineTo(currentOffset.x, currentOffset.y)
                    }

                    prevPoint = currentPoint
                    prevOffset = currentOffset
                }

            }
        } else {
            lineChartData.points.forEachIndexed { index, point ->
                val currentOffset = calculatePointLocation(
                    drawableArea = drawableArea,
                    axesRanges = axesRanges,
                    centeredAxis = centeredAxis,
                    isAngleValue = isAngleValue,
                    minValues = MinValues(
                        xMinValue = lineChartData.minXValue,
                        yMinValue = lineChartData.minYValue,
                    ),
                    point = point,
                )
                if (isAngleValue) {
                    // Angle charts store the offset on the point; the call above already did the
                    // same.
                    point.pointOnCanvas = currentOffset
                }

                if (isDashed) {
                    // Dashes join points 1–2, 3–4 and so on: even indices move, odd indices draw,
                    // so segments 2–3 and 4–5 are left empty.
                    when {
                        index == 0 -> {
                            path.moveTo(currentOffset.x, currentOffset.y)
                            path.lineTo(currentOffset.x, currentOffset.y)
                        }

                        index % 2 == 0 -> {
                            path.moveTo(currentOffset.x, currentOffset.y)
                        }

                        else -> {
                            path.lineTo(currentOffset.x, currentOffset.y)
                        }
                    }
                } else {
                    when {
                        index == 0 -> path.moveTo(currentOffset.x, currentOffset.y)
                    }
                    // For index 0 this draws a zero-length segment at the move target.
                    path.lineTo(currentOffset.x, currentOffset.y)
                }
            }
        }
        return path
    }

    /**
     * Linear interpolation of where the segment between two offsets crosses the line through y =
     * 0, weighted by the distance of each point from it.
     */
    private fun calculatePositionOnXAxisBetween(firstPoint: Offset, secondPoint: Offset): Float {
        // if second point lies on x-axis. return it directly
        if (secondPoint.y == 0f) {
            return secondPoint.x
        }
        // calculations to get intersection of straight line with x-axis begins here.
        return firstPoint.x + (abs(firstPoint.y) / (abs(firstPoint.y) + abs(secondPoint.y))) * (secondPoint.x - firstPoint.x)
    }

    /**
     * A data class representing minimum values for the x and y axes.
     *
     * @param xMinValue The minimum value for the x axis.
     * @param yMinValue The minimum value for the y axis.
     */
    data class MinValues(
        val xMinValue: Float,
        val yMinValue: Float,
    )
}
