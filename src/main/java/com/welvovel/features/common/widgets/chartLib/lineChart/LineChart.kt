/*
 * Draws one or several line series on a Compose Canvas with optional axes, point markers and a
 * highlight, and turns taps and drags into a TappedPoint callback. Both composables follow the
 * same path. They compute the y-axis area and feed its width into the x-axis area, then derive the
 * plot rectangle from both. They then draw the axes, hand each series to DrawLineAndDataPoints,
 * and draw the highlight last. Gesture handlers exist only when onClick is non-null, and they read
 * the current series through rememberUpdatedState so they see new data without restarting. The
 * caller owns the selection: it gets a TappedPoint from onClick and passes a point back as
 * tappedPoint to have it highlighted.
 */
package com.welvovel.features.common.widgets.chartLib.lineChart

import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.consumeAllChanges
import androidx.compose.ui.input.pointer.pointerInput

import com.welvovel.features.common.utils.LineChartDataModel
import com.welvovel.features.common.widgets.chartLib.chartUtils.AxesRanges
import com.welvovel.features.common.widgets.chartLib.chartUtils.CenteredAxis
import com.welvovel.features.common.widgets.chartLib.chartUtils.ChartUtils
import com.welvovel.features.common.widgets.chartLib.chartUtils.DataModelWithPointsOfInterest
import com.welvovel.features.common.widgets.chartLib.chartUtils.LineChartDataType
import com.welvovel.features.common.widgets.chartLib.chartUtils.ShowAxes
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.renderer.highlight.DrawDirection
import com.welvovel.features.common.widgets.chartLib.renderer.highlight.HighlightDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.highlight.LineHighlightDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.line.LineDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.line.LineShader
import com.welvovel.features.common.widgets.chartLib.renderer.line.NoLineShader
import com.welvovel.features.common.widgets.chartLib.renderer.line.SolidLineDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.point.FilledCircularPointDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.point.PointDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.xaxis.SimpleXAxisDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.xaxis.XAxisDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.yaxis.SimpleYAxisDrawer
import com.welvovel.features.common.widgets.chartLib.renderer.yaxis.YAxisDrawer

/**
 * Renders a single series. The default drawers read MaterialTheme colors, so they must be built as
 * default arguments of this composable. The tappedPoint is matched against the current data on
 * every draw, and passing null draws no highlight.
 */
@Composable
fun SingleLineChart(
    data: DataModelWithPointsOfInterest,
    modifier: Modifier = Modifier,
    pointDrawer: PointDrawer = FilledCircularPointDrawer(color = MaterialTheme.colors.primary),
    lineShader: LineShader = NoLineShader,
    xAxisDrawer: XAxisDrawer = SimpleXAxisDrawer(color = MaterialTheme.colors.secondary),
    yAxisDrawer: YAxisDrawer = SimpleYAxisDrawer(color = MaterialTheme.colors.secondary),
    highlightDrawer: HighlightDrawer? = LineHighlightDrawer(),
    showAxes: ShowAxes,
    axesRanges: AxesRanges,
    centeredAxis: CenteredAxis = CenteredAxis(),
    filterNegativeDataPoints: Boolean = false,
    isAngleValue: Boolean = false,
    lineDirection: DrawDirection,
    tappedPoint: LineChartData.Point? = null,
    onClick: ((TappedPoint) -> Unit)? = null
) {
    // Holds the last pointer position in canvas pixels across recompositions; the drag handler
    // overwrites it on each event before using it.
    val tappedPointX = remember { mutableStateOf(0f) }
    val tappedPointY = remember { mutableStateOf(0f) }

    // Kept as updated state because the pointerInput blocks below are keyed on Unit and never
    // restart; reading .value inside them gets the current data and callback rather than the ones
    // captured on first composition.
    val pointChartDataModel = rememberUpdatedState(data)
    val onClickRemember by rememberUpdatedState(onClick)

    // Built only when onClick is set; otherwise the empty Modifier is chained and the canvas takes
    // no tap input.
    val tappedPointModifier =
        onClick?.let {
            Modifier.pointerInput(Unit) {
                detectTapGestures(
                    onTap = { offset ->
                        tappedPointX.value = offset.x
                        tappedPointY.value = offset.y
                        val point = if (lineDirection == DrawDirection.HORIZONTAL) {
                            // In HORIZONTAL mode the nearest point is searched by the tap's y
                            // coordinate, otherwise by its x coordinate, both in the canvas's own
                            // pixel space.
                            pointChartDataModel.value.lineChartModel.lineChartData.points.findNearestYAxis(
                                offset.y
                            )
                        } else pointChartDataModel.value.lineChartModel.lineChartData.points.findNearestXAxis(
                            offset.x
                        )
                        onClickRemember?.invoke(TappedPoint(point, lineDirection))
                    }
                )
            }
        } ?: Modifier

    val dragModifier =
        onClick?.let {
            Modifier.pointerInput(Unit) {
                // Each drag change is marked consumed, so other pointer handlers, such as an
                // enclosing scroll, see it as already used.
                detectDragGestures(
                    onDrag = { change, dragAmount ->
                        change.consumeAllChanges()
                        tappedPointX.value = change.position.x
                        tappedPointY.value = change.position.y

                        val point = if (lineDirection == DrawDirection.HORIZONTAL) {
                            // The lookup coordinate is the current position plus this event's
                            // dragAmount; for example, position y 120 with dragAmount y 8 searches
                            // at 128.
                            pointChartDataModel.value.lineChartModel.lineChartData.points.findNearestYAxis(
                                tappedPointY.value + dragAmount.y
                            )
                        } else pointChartDataModel.value.lineChartModel.lineChartData.points.findNearestXAxis(
                            tappedPointX.value + dragAmount.x
                        )
                        onClickRemember?.invoke(TappedPoint(point, lineDirection))
                    }
                )
            }
        } ?: Modifier

    // Both gesture modifiers are chained after the caller's modifier and fillMaxSize, so touches
    // are read over the whole canvas area.
    Canvas(modifier = modifier
        .fillMaxSize()
        .then(tappedPointModifier)
        .then(dragModifier)
    ) {
        val canvas = drawContext.canvas

        // Layout is derived in a fixed order: the y-axis area comes first because its width is an
        // input to the x-axis area, and both feed the plot rectangle that lines, markers and
        // highlight share.
        val yAxisRect = with(ChartUtils) { calculateYAxisDrawableArea(
            size = size,
            centeredAxis = centeredAxis
        ) }

        val xAxisRect = ChartUtils.calculateXAxisDrawableArea(
            yAxisWidth = yAxisRect.width,
            size = size,
            centeredAxis = centeredAxis
        )

        val drawableChartRect = ChartUtils.calculateDrawableArea(
            xAxisDrawableArea = xAxisRect,
            yAxisDrawableArea = yAxisRect,
            size = size,
            centeredAxis = centeredAxis
        )

        // Axes are drawn before the series, so the lines and markers paint over the axis lines
        // where they overlap.
        if (showAxes.showXAxis) {
            xAxisDrawer.drawAxisLine(
                drawScope = this,
                canvas = canvas,
                xAxisRect = xAxisRect
            )
        }

        if (showAxes.showYAxis) {
            yAxisDrawer.drawAxisLine(
                drawScope = this,
                canvas = canvas,
                yAxisRect = yAxisRect
            )
        }

        // A fresh solid drawer is made on each draw pass from the series' own thickness and color,
        // so the line style comes from the data model rather than from a parameter.
        val lineDrawer = SolidLineDrawer(
            lineThickness = data.lineChartModel.primaryChartThickness,
            color = data.lineChartModel.primaryChartLineColor
        )
        DrawLineAndDataPoints(
            drawScope = this,
            canvas = canvas,
            lineChartDataModel = data.lineChartModel,
            pointsOfInterest = data.pointsOfInterest,
            chartDrawableArea = drawableChartRect,
            lineDrawer = lineDrawer,
            lineShader = lineShader,
            pointDrawer = pointDrawer,
            axesRanges = axesRanges,
            centeredAxis = centeredAxis,
            filterNegativeDataPoints = filterNegativeDataPoints,
            isAngleValue = isAngleValue
        )

        // The highlight is drawn after the line and markers, so it appears on top of them.
        if (highlightDrawer != null && tappedPoint != null) {
            val point = when(data.lineChartModel.type) {
                // Velocity profile and power series are matched by x value. Every other type is
                // matched by the timestamp of the attached repDataPoint, which must be non-null on
                // each data point checked and on tappedPoint, or !! throws.
                LineChartDataType.VelocityProfile, LineChartDataType.Power -> {
                    data.lineChartModel.lineChartData.points.find {
                        it.xValue == tappedPoint.xValue
                    }
                }
                else -> {
                    data.lineChartModel.lineChartData.points.find {
                        it.repDataPoint!!.timestamp == tappedPoint.repDataPoint!!.timestamp
                    }
                }
            }
            // If no point in the current data matches, for instance after the data changed,
            // nothing is highlighted.
            point?.let {
                highlightDrawer.drawHighlight(
                    data.lineChartModel.pointColor,
                    point.pointOnCanvas,
                    chartDrawableArea = drawableChartRect,
                    drawScope = this,
                    direction = lineDirection
                )
            }
        }
    }
}

/**
 * Renders several series over one shared plot rectangle and one AxesRanges. Touch lookup and the
 * highlight use only the first series, so the other series are drawn but never selected.
 */
@Composable
fun CombinedLineChart(
    data: List<DataModelWithPointsOfInterest>,
    modifier: Modifier = Modifier,
    pointDrawer: PointDrawer = FilledCircularPointDrawer(color = MaterialTheme.colors.primary),
    lineShader: LineShader = NoLineShader,
    xAxisDrawer: XAxisDrawer = SimpleXAxisDrawer(color = MaterialTheme.colors.secondary),
    yAxisDrawer: YAxisDrawer = SimpleYAxisDrawer(color = MaterialTheme.colors.secondary),
    highlightDrawer: HighlightDrawer? = LineHighlightDrawer(),
    showAxes: ShowAxes,
    axesRanges: AxesRanges,
    filterNegativeDataPoints: Boolean = false,
    isAngleValue: Boolean = false,
    centeredAxis: CenteredAxis = CenteredAxis(),
    lineDirection: DrawDirection,
    tappedPoint: LineChartData.Point? = null,
    onClick: ((TappedPoint) -> Unit)? = null
) {
    val tappedPointX = remember { mutableStateOf(0f) }
    val tappedPointY = remember { mutableStateOf(0f) }

    // first() throws on an empty list, so data must hold at least one series.
    val pointChartDataModel = rememberUpdatedState(data.first())
    val onClickRemember by rememberUpdatedState(onClick)

    val tappedPointModifier =
        onClick?.let {
            Modifier.pointerInput(Unit) {
                // Each tap also logs the first series' points under the LineChart tag before
                // looking up the nearest one.
                detectTapGestures(
                    onTap = { offset ->
                        tappedPointX.value = offset.x
                        tappedPointY.value = offset.y
                        Log.i("LineChart", pointChartDataModel.value.lineChartModel.lineChartData.points.toString())
                        val point = if (lineDirection == DrawDirection.HORIZONTAL) {
                            pointChartDataModel.value.lineChartModel.lineChartData.points.findNearestYAxis(
                                offset.y
                            )
                        } else pointChartDataModel.value.lineChartModel.lineChartData.points.findNearestXAxis(
                            offset.x
                        )
                        onClickRemember?.invoke(TappedPoint(point, lineDirection))
                    }
                )
            }
        } ?: Modifier

    val dragModifier =
        onClick?.let {
            Modifier.pointerInput(Unit) {
                detectDragGestures(
                    onDrag = { change, dragAmount ->
                        change.consumeAllChanges()
                        tappedPointX.value = change.position.x
                        tappedPointY.value = change.position.y

                        val point = if (lineDirection == DrawDirection.HORIZONTAL) {
                            // The drag lookup mirrors SingleLineChart: the current position plus
                            // this event's dragAmount, searched only in the first series.
                            pointChartDataModel.value.lineChartModel.lineChartData.points.findNearestYAxis(
                                tappedPointY.value + dragAmount.y
                            )
                        } else pointChartDataModel.value.lineChartModel.lineChartData.points.findNearestXAxis(
                            tappedPointX.value + dragAmount.x
                        )
                        onClickRemember?.invoke(TappedPoint(point, lineDirection))
                    }
                )
            }
        } ?: Modifier

    Canvas(modifier = modifier
        .fillMaxSize()
        .then(tappedPointModifier)
        .then(dragModifier)) {

        val canvas = drawContext.canvas

        val yAxisRect = with(ChartUtils) { calculateYAxisDrawableArea(
            size = size,
            centeredAxis = centeredAxis
        ) }

        val xAxisRect = ChartUtils.calculateXAxisDrawableArea(
            yAxisWidth = yAxisRect.width,
            size = size,
            centeredAxis = centeredAxis
        )

        val drawableChartRect = ChartUtils.calculateDrawableArea(
            xAxisDrawableArea = xAxisRect,
            yAxisDrawableArea = yAxisRect,
            size = size,
            centeredAxis = centeredAxis
        )

        if (showAxes.showXAxis) {
            xAxisDrawer.drawAxisLine(
                drawScope = this,
                canvas = canvas,
                xAxisRect = xAxisRect
            )
        }

        if (showAxes.showYAxis) {
            yAxisDrawer.drawAxisLine(
                drawScope = this,
                canvas = canvas,
                yAxisRect = yAxisRect
            )
        }

        // Series are drawn in list order, so later entries paint over earlier ones where they
        // cross. Each gets its own SolidLineDrawer, but all share one shader, point drawer, axis
        // ranges and negative filter.
        data.forEach {
            val lineDrawer = SolidLineDrawer(
                lineThickness = it.lineChartModel.primaryChartThickness,
                color = it.lineChartModel.primaryChartLineColor
            )
            DrawLineAndDataPoints(
                drawScope = this,
                canvas = canvas,
                lineChartDataModel = it.lineChartModel,
                pointsOfInterest = it.pointsOfInterest,
                chartDrawableArea = drawableChartRect,
                lineDrawer = lineDrawer,
                lineShader = lineShader,
                pointDrawer = pointDrawer,
                axesRanges = axesRanges,
                centeredAxis = centeredAxis,
                filterNegativeDataPoints = filterNegativeDataPoints,
                isAngleValue = isAngleValue
            )
        }
        if (highlightDrawer != null && tappedPoint != null) {
            // Unlike SingleLineChart there is no per-type branch here. Matching is always by
            // repDataPoint timestamp, so the first series' points and tappedPoint need a non-null
            // repDataPoint, and the highlight color comes from the first series.
            val point = pointChartDataModel.value.lineChartModel.lineChartData.points.find {
                it.repDataPoint!!.timestamp == tappedPoint.repDataPoint!!.timestamp
            }
            point?.let {
                highlightDrawer.drawHighlight(
                    pointChartDataModel.value.lineChartModel.pointColor,
                    point.pointOnCanvas,
                    chartDrawableArea = drawableChartRect,
                    drawScope = this,
                    direction = lineDirection
                )
            }
        }
    }
}

/**
 * Draws one series into chartDrawableArea: first its whole line path, then markers only for points
 * also listed in pointsOfInterest. It takes the DrawScope and Canvas as arguments, so it is a
 * plain function called from inside a Canvas draw block rather than a composable.
 */
fun DrawLineAndDataPoints(
    drawScope: DrawScope,
    canvas: Canvas,
    lineChartDataModel: LineChartDataModel,
    pointsOfInterest: List<LineChartData.Point>,
    chartDrawableArea: Rect,
    lineDrawer: LineDrawer,
    lineShader: LineShader,
    pointDrawer: PointDrawer,
    axesRanges: AxesRanges,
    centeredAxis: CenteredAxis = CenteredAxis(),
    filterNegativeDataPoints: Boolean = false,
    isAngleValue: Boolean = false
) {
    // The path is built from the full series, so the line is drawn even when pointsOfInterest is
    // empty. The same filter and angle flags are passed on here as for the markers below.
    lineDrawer.drawLine(
        drawScope = drawScope,
        linePath = ChartUtils.calculateLinePath(
            drawableArea = chartDrawableArea,
            lineChartData = lineChartDataModel.lineChartData,
            centeredAxis = centeredAxis,
            axesRanges = axesRanges,
            filterNegativeDataPoints = filterNegativeDataPoints,
            isAngleValue = isAngleValue
        )
    )

    // Each data point is tested with contains, which compares by equality and scans
    // pointsOfInterest once per point, so the cost grows with the product of both list sizes.
    for (point in lineChartDataModel.lineChartData.points) {

        // First check if we should draw the point at the interesting points. If not we just skip it
        if (pointsOfInterest.contains(point)) {
            // Check if we should draw the point on the line at all if it has a negative value
            if (!(filterNegativeDataPoints && point.yValue < 0)) {
                // With filtering on, the y minimum is pinned to 0 instead of the data's minYValue.
                // For example, with minYValue -5, a point at y 3 is placed against a base of 0
                // rather than -5, while x still uses the series' own minXValue.
                val pointLocation = ChartUtils.calculatePointLocation(
                    drawableArea = chartDrawableArea,
                    minValues = ChartUtils.MinValues(
                        xMinValue = lineChartDataModel.lineChartData.minXValue,
                        yMinValue = if (filterNegativeDataPoints) 0f else lineChartDataModel.lineChartData.minYValue
                    ),
                    point = point,
                    axesRanges = axesRanges,
                    centeredAxis = centeredAxis,
                    isAngleValue = isAngleValue
                )

                // The marker goes at the location computed just above, using the same drawable
                // area, ranges and centering as the line path.
                pointDrawer.drawPoint(drawScope, canvas, pointLocation)
            }
        }
    }
}
