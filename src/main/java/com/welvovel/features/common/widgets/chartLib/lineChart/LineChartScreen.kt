/*
 * Composables that lay out one or two line-chart data models as padded chart rows. Each
 * screen-level function writes the theme primary color into every model's pointColor, which
 * mutates the caller's model on each composition. It then works out shared axis ranges and hands
 * the series to CombinedLineChartRow (series overlaid on one chart) or SingleLineChartRow (one
 * series). Those two forward to CombinedLineChart or SingleLineChart. Each series' points of
 * interest come from calculatePointsOfInterest over its own points, recomputed on every
 * recomposition. Tap handling is optional: with no callback the charts are called without
 * tappedPoint and onClick.
 */
package com.welvovel.features.common.widgets.chartLib.lineChart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.welvovel.features.common.utils.LineChartDataModel
import com.welvovel.features.common.widgets.chartLib.chartUtils.AxesRanges
import com.welvovel.features.common.widgets.chartLib.chartUtils.CenteredAxis
import com.welvovel.features.common.widgets.chartLib.chartUtils.DataModelWithPointsOfInterest
import com.welvovel.features.common.widgets.chartLib.chartUtils.ShowAxes
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.renderer.highlight.DrawDirection
import kotlin.math.abs
import kotlin.math.max

/**
 * Overlays velocity and acceleration on one chart that shares the y bound. yRange is the largest
 * of both maxima and both absolute minima, so it bounds the largest distance from zero on either
 * side. Example: velocity max 2.5 and min -1.0, acceleration max 4.0 and min -6.0 give the list
 * [2.5, 4.0, 1.0, 6.0], so yRange is 6.0.
 */
@Composable
fun VelocityChartContent(
    velocityLineChartDataModel: LineChartDataModel,
    accelerationLineChartDataModel: LineChartDataModel,
    tappedPoint: LineChartData.Point? = null,
    onPointTapped: ((TappedPoint) -> Unit)? = null
) {
    // set color to all lines
    velocityLineChartDataModel.pointColor = MaterialTheme.colors.primary
    // Both series get the same color, so they are not told apart by point color.
    accelerationLineChartDataModel.pointColor = MaterialTheme.colors.primary
    //calculate the yRange
    val yRange = arrayListOf<Float>(
        velocityLineChartDataModel.lineChartData.maxYValue,
        accelerationLineChartDataModel.lineChartData.maxYValue
    ).also { yRangeList ->
        yRangeList.addAll(
            listOf(
                abs(velocityLineChartDataModel.lineChartData.minYValue),
                abs(accelerationLineChartDataModel.lineChartData.minYValue)
            )
        )
    }.max()

    // Start padding is zero while the end padding is paddingXL, so the chart hugs the leading
    // edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 0.dp, top = paddingM, end = paddingXL, bottom = paddingM),
        contentAlignment = Alignment.TopStart
    ) {
        // CombinedLineChartRow returns Unit, so let yields a non-null value whenever a callback
        // exists, and the run branch runs only when onPointTapped is null. The two branches differ
        // only in whether tappedPoint and the callback are passed on.
        onPointTapped?.let {
            // The x range comes from the velocity model alone, so acceleration points past that
            // range are scaled against the velocity x range. filterNegativeDataPoints = false
            // keeps values below zero, which the symmetric yRange above is built to cover.
            CombinedLineChartRow(
                data = listOf(
                    DataModelWithPointsOfInterest(
                        lineChartModel = velocityLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(velocityLineChartDataModel.lineChartData.points)
                    ),
                    DataModelWithPointsOfInterest(
                        lineChartModel = accelerationLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(accelerationLineChartDataModel.lineChartData.points)
                    )
                ),
                showAxes = ShowAxes(
                    showYAxis = true
                ),
                axesRanges = AxesRanges(
                    xRange = velocityLineChartDataModel.lineChartData.xRange,
                    yRange = yRange
                ),
                filterNegativeDataPoints = false,
                centeredAxis = CenteredAxis(
                    centeredX = true
                ),
                tappedPoint = tappedPoint,
                onPointTapped = it,
            )
        } ?: run {
            // No callback is passed here, so CombinedLineChartRow takes its own run branch and
            // calls the chart without tap parameters.
            CombinedLineChartRow(
                data = listOf(
                    DataModelWithPointsOfInterest(
                        lineChartModel = velocityLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(velocityLineChartDataModel.lineChartData.points)
                    ),
                    DataModelWithPointsOfInterest(
                        lineChartModel = accelerationLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(accelerationLineChartDataModel.lineChartData.points)
                    )
                ),
                showAxes = ShowAxes(
                    showYAxis = true
                ),
                axesRanges = AxesRanges(
                    xRange = velocityLineChartDataModel.lineChartData.xRange,
                    yRange = yRange
                ),
                filterNegativeDataPoints = false,
                centeredAxis = CenteredAxis(
                    centeredX = true
                )
            )
        }
    }

}

/**
 * Overlays force and power with negative points filtered out. yRange uses only the two maxima,
 * with no minimum term. Example: force max 800 and power max 1200 give yRange 1200. A series whose
 * values are all below zero gives a maxYValue below zero, and that value can become the bound if
 * it is the larger one.
 */
@Composable
fun ForceAndPowerChartContent(
    forceLineChartDataModel: LineChartDataModel,
    powerLineChartDataModel: LineChartDataModel,
    tappedPoint: LineChartData.Point? = null,
    onPointTapped: ((TappedPoint) -> Unit)? = null
) {
    // set color to all lines
    forceLineChartDataModel.pointColor = MaterialTheme.colors.primary
    // Both models are recolored to the same primary color before any range is read.
    powerLineChartDataModel.pointColor = MaterialTheme.colors.primary
    //calculate the yRange
    val yRange: Float = arrayListOf<Float>(
        forceLineChartDataModel.lineChartData.maxYValue,
        powerLineChartDataModel.lineChartData.maxYValue
    ).max()

    // Same padded container as the other screens, with content pinned to the top start.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 0.dp, top = paddingM, end = paddingXL, bottom = paddingM),
        contentAlignment = Alignment.TopStart
    ) {
        // Unlike the tappable branch, the branch without a callback passes showYAxis = false,
        // so the vertical axis shows only while taps are handled.
        onPointTapped?.let {
            // filterNegativeDataPoints = true matches the yRange above, which ignores minima.
            // CenteredAxis() is passed with its defaults, unlike the velocity screens, which set
            // centeredX.
            CombinedLineChartRow(
                data = listOf(
                    DataModelWithPointsOfInterest(
                        lineChartModel = forceLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(forceLineChartDataModel.lineChartData.points)
                    ),
                    DataModelWithPointsOfInterest(
                        lineChartModel = powerLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(powerLineChartDataModel.lineChartData.points)
                    )
                ),
                showAxes = ShowAxes(
                    showYAxis = true
                ),
                axesRanges = AxesRanges(
                    xRange = forceLineChartDataModel.lineChartData.xRange,
                    yRange = yRange
                ),
                filterNegativeDataPoints = true,
                centeredAxis = CenteredAxis(),
                tappedPoint = tappedPoint,
                onPointTapped = it,
            )
        } ?: run {
            // showYAxis is false here, unlike the tappable branch above.
            CombinedLineChartRow(
                data = listOf(
                    DataModelWithPointsOfInterest(
                        lineChartModel = forceLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(forceLineChartDataModel.lineChartData.points)
                    ),
                    DataModelWithPointsOfInterest(
                        lineChartModel = powerLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(powerLineChartDataModel.lineChartData.points)
                    )
                ),
                showAxes = ShowAxes(
                    showYAxis = false
                ),
                axesRanges = AxesRanges(
                    xRange = forceLineChartDataModel.lineChartData.xRange,
                    yRange = yRange
                ),
                filterNegativeDataPoints = true,
                centeredAxis = CenteredAxis()
            )
        }
    }

}

/**
 * Overlays velocity and force using the same symmetric yRange rule as VelocityChartContent. The
 * bound is the largest of both maxima and both absolute minima. Example: velocity max 1.2 and min
 * -0.4, force max 900 and min -50 give yRange 900.
 */
@Composable
fun FlyWheelVelocityAndForceChartContent(
    velocityLineChartDataModel: LineChartDataModel,
    forceLineChartDataModel: LineChartDataModel,
    tappedPoint: LineChartData.Point? = null,
    onPointTapped: ((TappedPoint) -> Unit)? = null
) {
    // set color to all lines
    velocityLineChartDataModel.pointColor = MaterialTheme.colors.primary
    // Force is recolored along with velocity, so both series draw in the primary color.
    forceLineChartDataModel.pointColor = MaterialTheme.colors.primary
    //calculate the yRange
    val yRange = arrayListOf<Float>(
        velocityLineChartDataModel.lineChartData.maxYValue,
        forceLineChartDataModel.lineChartData.maxYValue
    ).also { yRangeList ->
        yRangeList.addAll(
            listOf(
                abs(velocityLineChartDataModel.lineChartData.minYValue),
                abs(forceLineChartDataModel.lineChartData.minYValue)
            )
        )
    }.max()

    // Padding matches the other screens so these charts line up when shown in the same place.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 0.dp, top = paddingM, end = paddingXL, bottom = paddingM),
        contentAlignment = Alignment.TopStart
    ) {
        // The callback decides the branch. Apart from passing tappedPoint and onPointTapped, both
        // branches use the same data, axes, ranges and centering.
        onPointTapped?.let {
            // The x range is taken from the velocity model only. Negative points are kept, since
            // the y bound already covers the minima.
            CombinedLineChartRow(
                data = listOf(
                    DataModelWithPointsOfInterest(
                        lineChartModel = velocityLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(velocityLineChartDataModel.lineChartData.points)
                    ),
                    DataModelWithPointsOfInterest(
                        lineChartModel = forceLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(forceLineChartDataModel.lineChartData.points)
                    )
                ),
                showAxes = ShowAxes(
                    showYAxis = true
                ),
                axesRanges = AxesRanges(
                    xRange = velocityLineChartDataModel.lineChartData.xRange,
                    yRange = yRange
                ),
                filterNegativeDataPoints = false,
                centeredAxis = CenteredAxis(
                    centeredX = true
                ),
                tappedPoint = tappedPoint,
                onPointTapped = it,
            )
        } ?: run {
            // This branch omits the tap parameters and shows the y axis just like the tappable
            // one, unlike ForceAndPowerChartContent.
            CombinedLineChartRow(
                data = listOf(
                    DataModelWithPointsOfInterest(
                        lineChartModel = velocityLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(velocityLineChartDataModel.lineChartData.points)
                    ),
                    DataModelWithPointsOfInterest(
                        lineChartModel = forceLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(forceLineChartDataModel.lineChartData.points)
                    )
                ),
                showAxes = ShowAxes(
                    showYAxis = true
                ),
                axesRanges = AxesRanges(
                    xRange = velocityLineChartDataModel.lineChartData.xRange,
                    yRange = yRange
                ),
                filterNegativeDataPoints = false,
                centeredAxis = CenteredAxis(
                    centeredX = true
                )
            )
        }
    }

}

/**
 * Shows frontal and sagittal as two horizontal single-series charts side by side. The callback is
 * required here, so both charts always take the tappable path. The same tappedPoint goes to both
 * charts, and each chart keeps its own yRange.
 */
@Composable
fun FrontalAndSagittalLineChartContent(
    frontalLineChartDataModel: LineChartDataModel,
    sagittalLineChartDataModel: LineChartDataModel,
    tappedPoint: LineChartData.Point?,
    onPointTapped: (TappedPoint) -> Unit
) {

    //set common color
    frontalLineChartDataModel.pointColor = MaterialTheme.colors.primary
    // Both models share one color; layout, not color, separates the two charts.
    sagittalLineChartDataModel.pointColor = MaterialTheme.colors.primary

    // Both charts share the larger of the two x ranges so their horizontal scales match. Example:
    // frontal xRange 10 and sagittal xRange 12 give 12 for both.
    val xRange =
        max(frontalLineChartDataModel.lineChartData.xRange, sagittalLineChartDataModel.lineChartData.xRange)
    // The outer Row splits its width evenly between two inner Rows, each with weight 1.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 0.dp, top = paddingM, end = paddingXL, bottom = paddingM),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    )
    {
        // Inside each half, spacers weighted 0.25 sit around a chart box weighted 0.5, so the
        // chart takes the middle half of its half. In total it takes a quarter of the outer width.
        Row(
            modifier = Modifier
                .weight(1.0f),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Leading spacer; together with the trailing 0.25 spacer it keeps the chart centered.
            Box(modifier = Modifier.weight(0.25f))
            Box(
                modifier = Modifier.weight(0.5f),
                contentAlignment = Alignment.TopStart
            ) {
                // The x axis is shown and y is centered, with lines drawn in the HORIZONTAL
                // direction. The shared xRange is used with the frontal model's own yRange.
                SingleLineChartRow(
                    data = DataModelWithPointsOfInterest(
                        lineChartModel = frontalLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(frontalLineChartDataModel.lineChartData.points)
                    ),
                    showAxes = ShowAxes(
                        showXAxis = true
                    ),
                    axesRanges = AxesRanges(
                        xRange = xRange,
                        yRange = frontalLineChartDataModel.lineChartData.yRange
                    ),
                    centeredAxis = CenteredAxis(
                        centeredY = true
                    ),
                    lineDirection = DrawDirection.HORIZONTAL,
                    tappedPoint = tappedPoint,
                    onPointTapped = onPointTapped,
                )
            }
            Box(modifier = Modifier.weight(0.25f))
        }

        // The second half repeats the first layout for the sagittal series.
        Row(
            modifier = Modifier
                .weight(1.0f),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Box(modifier = Modifier.weight(0.25f))
            Box(
                modifier = Modifier.weight(0.5f),
                contentAlignment = Alignment.TopStart
            ) {
                // Same settings as the frontal chart: the shared xRange and the sagittal model's
                // own yRange.
                SingleLineChartRow(
                    data = DataModelWithPointsOfInterest(
                        lineChartModel = sagittalLineChartDataModel,
                        pointsOfInterest = calculatePointsOfInterest(sagittalLineChartDataModel.lineChartData.points)
                    ),
                    showAxes = ShowAxes(
                        showXAxis = true
                    ),
                    axesRanges = AxesRanges(
                        xRange = xRange,
                        yRange = sagittalLineChartDataModel.lineChartData.yRange
                    ),
                    centeredAxis = CenteredAxis(
                        centeredY = true
                    ),
                    lineDirection = DrawDirection.HORIZONTAL,
                    tappedPoint = tappedPoint,
                    onPointTapped = onPointTapped,
                )
            }
            Box(modifier = Modifier.weight(0.25f))
        }
    }
}

/**
 * Single frontal chart with no tap support. SingleLineChartRow gets a null callback and takes its
 * non-tappable branch. Both axis ranges come from the frontal model alone.
 */
@Composable
fun FrontalLineChartContent(frontalLineChartDataModel: LineChartDataModel) {

    //set common color
    frontalLineChartDataModel.pointColor = MaterialTheme.colors.primary

    // Same padded, top-start container as the combined screens.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 0.dp, top = paddingM, end = paddingXL, bottom = paddingM),
        contentAlignment = Alignment.TopStart
    ) {
        // The x axis is shown and y is centered, with the line in the HORIZONTAL direction.
        SingleLineChartRow(
            data = DataModelWithPointsOfInterest(
                lineChartModel = frontalLineChartDataModel,
                pointsOfInterest = calculatePointsOfInterest(frontalLineChartDataModel.lineChartData.points)
            ),
            showAxes = ShowAxes(
                showXAxis = true
            ),
            axesRanges = AxesRanges(
                xRange = frontalLineChartDataModel.lineChartData.xRange,
                yRange = frontalLineChartDataModel.lineChartData.yRange
            ),
            centeredAxis = CenteredAxis(
                centeredY = true
            ),
            lineDirection = DrawDirection.HORIZONTAL
        )
    }
}

/**
 * Single sagittal chart with no tap support. It mirrors FrontalLineChartContent, with both ranges
 * taken from the sagittal model.
 */
@Composable
fun SagittalLineChartContent(sagittalLineChartDataModel: LineChartDataModel) {

    //set common color
    sagittalLineChartDataModel.pointColor = MaterialTheme.colors.primary

    // Padding matches the frontal chart so the two look the same when swapped.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 0.dp, top = paddingM, end = paddingXL, bottom = paddingM),
        contentAlignment = Alignment.TopStart
    ) {
        // The settings match the frontal chart apart from the model passed in.
        SingleLineChartRow(
            data = DataModelWithPointsOfInterest(
                lineChartModel = sagittalLineChartDataModel,
                pointsOfInterest = calculatePointsOfInterest(sagittalLineChartDataModel.lineChartData.points)
            ),
            showAxes = ShowAxes(
                showXAxis = true
            ),
            axesRanges = AxesRanges(
                xRange = sagittalLineChartDataModel.lineChartData.xRange,
                yRange = sagittalLineChartDataModel.lineChartData.yRange
            ),
            centeredAxis = CenteredAxis(
                centeredY = true
            ),
            lineDirection = DrawDirection.HORIZONTAL
        )
    }
}

/**
 * Overlays rotation and inclination angles with isAngleValue set. The callback is required, so the
 * chart is always tappable. Each series gets a span, and the y bound is the larger span.
 */
@Composable
fun OrientationLineChartContent(
    rotationLineChartDataModel: LineChartDataModel,
    inclinationLineChartDataModel: LineChartDataModel,
    tappedPoint: LineChartData.Point?,
    onPointTapped: (TappedPoint) -> Unit
) {
    // set color to all lines
    rotationLineChartDataModel.pointColor = MaterialTheme.colors.primary
    // Both angle series share the primary color.
    inclinationLineChartDataModel.pointColor = MaterialTheme.colors.primary

    //calculate the yRange
    val rotationYRange =
        if (rotationLineChartDataModel.lineChartData.maxYValue < 0f)
            // When the maximum is below zero, every value is below zero, so the span is the
            // absolute minimum. Example: max -5 and min -40 give 40.
            abs(rotationLineChartDataModel.lineChartData.minYValue)
        else rotationLineChartDataModel.lineChartData.maxYValue + abs(rotationLineChartDataModel.lineChartData.minYValue)

    // Otherwise the span is max + abs(min). Example: max 30 and min -20 give 50. With max 30 and
    // min 10 the result is 40, since abs leaves a positive minimum unchanged.
    val inclinationYRange =
        if (inclinationLineChartDataModel.lineChartData.maxYValue < 0f)
            // Same rule as for rotation, applied to the inclination series.
            abs(inclinationLineChartDataModel.lineChartData.minYValue)
        else inclinationLineChartDataModel.lineChartData.maxYValue + abs(inclinationLineChartDataModel.lineChartData.minYValue)

    // Continuing the examples, rotation 50 and inclination 40 give finalYRange 50.
    val finalYRange = max(rotationYRange, inclinationYRange)

    // Same padded container as the other combined screens.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 0.dp, top = paddingM, end = paddingXL, bottom = paddingM),
        contentAlignment = Alignment.TopStart
    ) {
        // The x range comes from the rotation model only. Negative angles are kept, and x is
        // centered.
        CombinedLineChartRow(
            data = listOf(
                DataModelWithPointsOfInterest(
                    lineChartModel = rotationLineChartDataModel,
                    pointsOfInterest = calculatePointsOfInterest(rotationLineChartDataModel.lineChartData.points)
                ),
                DataModelWithPointsOfInterest(
                    lineChartModel = inclinationLineChartDataModel,
                    pointsOfInterest = calculatePointsOfInterest(inclinationLineChartDataModel.lineChartData.points)
                )
            ),
            showAxes = ShowAxes(
                showYAxis = true
            ),
            axesRanges = AxesRanges(
                xRange = rotationLineChartDataModel.lineChartData.xRange,
                yRange = finalYRange
            ),
            filterNegativeDataPoints = false,
            isAngleValue = true,
            centeredAxis = CenteredAxis(
                centeredX = true
            ),
            tappedPoint = tappedPoint,
            onPointTapped = onPointTapped
        )
    }
}

/**
 * Thin wrapper that passes the model's own pointDrawer to SingleLineChart. lineDirection has no
 * default, so every caller must choose one.
 */
@Composable
fun SingleLineChartRow(
    data: DataModelWithPointsOfInterest,
    showAxes: ShowAxes,
    axesRanges: AxesRanges,
    centeredAxis: CenteredAxis = CenteredAxis(),
    isAngleValue: Boolean = false,
    lineDirection: DrawDirection,
    tappedPoint: LineChartData.Point? = null,
    onPointTapped: ((TappedPoint) -> Unit)? = null,
) {
    // SingleLineChart returns Unit, so the elvis branch runs only when onPointTapped is null. In
    // that case the chart gets neither tappedPoint nor onClick.
    return onPointTapped?.let {
        SingleLineChart(
            data = data,
            pointDrawer = data.lineChartModel.pointDrawer,
            showAxes = showAxes,
            axesRanges = axesRanges,
            centeredAxis = centeredAxis,
            isAngleValue = isAngleValue,
            lineDirection = lineDirection,
            tappedPoint = tappedPoint,
            onClick = it
        )
    } ?: run {
        // Without a callback, any tappedPoint passed in is not forwarded.
        SingleLineChart(
            data = data,
            pointDrawer = data.lineChartModel.pointDrawer,
            showAxes = showAxes,
            axesRanges = axesRanges,
            centeredAxis = centeredAxis,
            isAngleValue = isAngleValue,
            lineDirection = lineDirection
        )
    }

}

/**
 * Forwards a list of series to CombinedLineChart. Only the first entry's pointDrawer is used for
 * every series. data.first() throws NoSuchElementException on an empty list, so callers must pass
 * at least one entry. lineDirection defaults to VERTICAL.
 */
@Composable
fun CombinedLineChartRow(
    data: List<DataModelWithPointsOfInterest>,
    showAxes: ShowAxes,
    axesRanges: AxesRanges,
    filterNegativeDataPoints: Boolean = false,
    isAngleValue: Boolean = false,
    centeredAxis: CenteredAxis = CenteredAxis(),
    lineDirection: DrawDirection = DrawDirection.VERTICAL,
    tappedPoint: LineChartData.Point? = null,
    onPointTapped: ((TappedPoint) -> Unit)? = null,
) {

    // tappedPoint and onClick are forwarded only when a callback exists; all other arguments are
    // the same in both branches.
    return onPointTapped?.let {
        CombinedLineChart(
            data = data,
            pointDrawer = data.first().lineChartModel.pointDrawer,
            showAxes = showAxes,
            axesRanges = axesRanges,
            centeredAxis = centeredAxis,
            filterNegativeDataPoints = filterNegativeDataPoints,
            isAngleValue = isAngleValue,
            lineDirection = lineDirection,
            tappedPoint = tappedPoint,
            onClick = it
        )
    } ?: run {
        // Without a callback, the chart's own defaults apply, and any tappedPoint given to this
        // row is dropped.
        CombinedLineChart(
            data = data,
            pointDrawer = data.first().lineChartModel.pointDrawer,
            showAxes = showAxes,
            axesRanges = axesRanges,
            centeredAxis = centeredAxis,
            filterNegativeDataPoints = filterNegativeDataPoints,
            isAngleValue = isAngleValue,
            lineDirection = lineDirection
        )
    }

}
