package com.welvovel.features.common.widgets.chartLib.pointChart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.consumeAllChanges
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.welvovel.features.common.widgets.chartLib.chartUtils.AxesRanges
import com.welvovel.features.common.widgets.chartLib.chartUtils.ChartUtils
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData
import com.welvovel.features.common.widgets.chartLib.lineChart.findNearestXAxis
import com.welvovel.features.common.widgets.chartLib.lineChart.findNearestYAxis
import com.welvovel.features.common.widgets.chartLib.renderer.highlight.DrawDirection
import com.welvovel.features.common.widgets.chartLib.renderer.highlight.HighlightDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.highlight.LineHighlightDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.line.LineDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.line.SolidLineDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.point.FilledCircularPointDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.point.PointDrawer

/**
 * Composable function to render a point chart.
 *
 * @param pointChartDataModel the data model containing a list of points to be plotted
 * @param lineChartData line chart data used to draw the average line
 * @param axesRanges ranges for the X and Y axes
 * @param modifier optional [Modifier] for styling or layout
 * @param lineColor color of the average line
 * @param pointColor color of the points and the highlight
 * @param isSinglePoint whether the chart should render as a single point
 * @param drawer optional [HighlightDrawer] used for highlighting a specific point
 * @param direction drawing direction: [DrawDirection.HORIZONTAL] or [DrawDirection.VERTICAL]
 * @param point currently selected [LineChartData.Point] to highlight, if any
 * @param onClick callback triggered when a point is tapped or dragged
 */
@Composable
fun PointChart(
    pointChartDataModel : PointChartDataModel,
    lineChartData : LineChartData,
    axesRanges: AxesRanges,
    modifier: Modifier = Modifier,
    lineColor : Color,
    pointColor : Color,
    isSinglePoint : Boolean = false,
    drawer: HighlightDrawer? = LineHighlightDrawer(),
    direction: DrawDirection = DrawDirection.VERTICAL,
    point: LineChartData.Point?,
    onClick: (TappedPoint) -> Unit,
) {
    // The offsets are held in remembered state so that they survive recomposition and are shared
    // between the tap and drag handlers.
    val offsetX = remember { mutableStateOf(0f) }
    val offsetY = remember { mutableStateOf(0f) }
    // rememberUpdatedState lets the pointerInput(Unit) blocks, which are never restarted because their
    // key is constant, read the latest pointChartDataModel instead of the one captured on first
    // composition.
    val currentState by rememberUpdatedState(pointChartDataModel)
    val currentOnClick by rememberUpdatedState(onClick)

    Canvas(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(Unit) {

                // A tap records its position for later drag events, then reports the nearest point
                // along the axis that matches direction.
                detectTapGestures(onTap = { selectedOffset ->
                    offsetX.value = selectedOffset.x
                    offsetY.value = selectedOffset.y

                    val selectedPoint = if (direction == DrawDirection.HORIZONTAL) {
                        // In HORIZONTAL mode the nearest point is matched by its canvas y
                        // coordinate only, and x is ignored.
                        currentState.points.findNearestYAxis(
                            selectedOffset.y,
                        )
                    } else {
                        // In VERTICAL mode, the default, the nearest point is matched by its
                        // canvas x coordinate only, and y is ignored.
                        currentState.points.findNearestXAxis(
                            selectedOffset.x,
                        )
                    }
                    currentOnClick.invoke(TappedPoint(selectedPoint,direction))
                })
            }
            .pointerInput(Unit) {

                // offsetX and offsetY are written only in onTap, so each drag event resolves its
                // position as the last tapped position plus that single event's dragAmount. Before
                // any tap, both start at 0f.
                detectDragGestures(onDrag = { input, dragAmount ->
                    input.consumeAllChanges()
                    val selectedPoint = if (direction == DrawDirection.HORIZONTAL) {
                        // Uses the same HORIZONTAL y-only matching as a tap, but applied to the
                        // shifted position.
                        currentState.points.findNearestYAxis(
                            offsetY.value + dragAmount.y,
                        )
                    } else {
                        currentState.points.findNearestXAxis(
                            offsetX.value + dragAmount.x,
                        )
                    }
                    currentOnClick.invoke(TappedPoint(selectedPoint,direction))
                })
            },
        onDraw = {

            val canvas: Canvas = drawContext.canvas
            val chartDrawableAreaWithoutYLabels = with(ChartUtils) { calculateYAxisDrawableArea(
                size = size
            ) }

            val xAxisAreaWithoutXLabels = ChartUtils.calculateXAxisDrawableArea(
                yAxisWidth = chartDrawableAreaWithoutYLabels.width,
                size = size
            )

            val chartDrawableArea = ChartUtils.calculateDrawableArea(
                xAxisAreaWithoutXLabels,
                chartDrawableAreaWithoutYLabels,
                size
            )

            val pointData = currentState

            // Set up the line drawer for the average line
            val lineDrawer = SolidLineDrawer(
                lineThickness = 3f,
                color = lineColor
            )

            // Set up the point drawer for the points
            val pointDrawer = FilledCircularPointDrawer(
                radius = 6.dp,
                color = pointColor
            )

            // Call the function to draw points and the average line using the configured drawers

            DrawPointsAndAverageLine(
                drawScope = this,
                canvas = canvas,
                pointData = pointData,
                lineData = lineChartData,
                chartDrawableArea = chartDrawableArea,
                lineDrawer = lineDrawer,
                pointDrawer = pointDrawer,
                axesRanges = axesRanges,
                isSinglePoint = isSinglePoint,
            )

            drawer?.let {
                // A highlight is drawn only when both drawer and point are non-null. Because it is
                // drawn last, it sits on top of the line and the points.
                point?.let {
                    drawer.drawHighlight(
                        color = pointColor,
                        pointOffset = point.pointOnCanvas,
                        chartDrawableArea = chartDrawableArea,
                        drawScope = this,
                        direction = direction
                    )
                }
            }
        },
    )
}

/**
 * Draws points and an average line on a Compose Canvas.
 *
 * @param drawScope the [DrawScope] used for rendering the chart
 * @param canvas the [Canvas] on which the chart is drawn
 * @param pointData data representing the chart's points
 * @param lineData line chart data used to calculate the line's path
 * @param chartDrawableArea the area within which the chart is drawn
 * @param lineDrawer implementation of [LineDrawer] used to draw the line
 * @param pointDrawer implementation of [PointDrawer] used to draw the points
 * @param axesRanges ranges for the X and Y axes
 * @param isSinglePoint whether the chart should render as a single point
 */
private fun DrawPointsAndAverageLine(
    drawScope: DrawScope,
    canvas: Canvas,
    pointData: PointChartDataModel,
    lineData: LineChartData,
    chartDrawableArea: Rect,
    lineDrawer: LineDrawer,
    pointDrawer: PointDrawer,
    axesRanges: AxesRanges,
    isSinglePoint : Boolean = false
) {
    // Draw the average line
    val averageLinePath = ChartUtils.calculateLinePath(
        chartDrawableArea,
        lineData,
        axesRanges = axesRanges
    )
    // The average line is drawn before the points, so the points paint over it wherever they
    // overlap.
    lineDrawer.drawLine(drawScope, averageLinePath)

    // Draw individual data points
    for (point in pointData.points) {
        // The minimum x across all points, paired with a y minimum of 0f, is passed so that each
        // point's location is computed against the same origin.
        val centerOffset = ChartUtils.calculatePointLocation(
            chartDrawableArea,
            ChartUtils.MinValues(pointData.points.minOf { it.xValue }, 0f),
            point,
            axesRanges,
            isSinglePoint = isSinglePoint
        )

        pointDrawer.drawPoint(
            drawScope,
            canvas,
            centerOffset
        )
    }
}
