/*
 * Draws stacked velocity-profile line charts and builds velocity and power series from a linear
 * load–velocity model. VelocityProfileScreen renders the last and first entries of its list as
 * overlaid SingleLineChart layers and forwards taps to the caller. createChartData raises the load
 * in 0.5 percent steps of rm1 and calls calculateLoad, calculateVelocity and calculatePower at
 * each step. It appends one point per step to each of the two models passed in, changing them in
 * place.
 */
package com.welvovel.features.common.widgets.chartLib.lineChart

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.welvovel.features.common.utils.LineChartDataModel
import com.welvovel.features.common.widgets.chartLib.chartUtils.AxesRanges
import com.welvovel.features.common.widgets.chartLib.chartUtils.DataModelWithPointsOfInterest
import com.welvovel.features.common.widgets.chartLib.chartUtils.ShowAxes
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.renderer.highlight.DrawDirection

/**
 * Both layers get the same tapped point and callback, so a tap on either is reported the same way;
 * a one-element list draws that set twice.
 */
@Composable
fun VelocityProfileScreen(
    point: LineChartData.Point?,
    onPointTapped: (TappedPoint) -> Unit,
    velocityProfileData: List<LineChartDataModel>
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 0.dp, end = paddingXL, top = paddingM, bottom = paddingM),
        contentAlignment = Alignment.TopStart
    ) {
        if (velocityProfileData.isNotEmpty()) {
            // Both the last and the first data set are drawn on top of each other
            velocityProfileData.lastOrNull()?.let { latestData ->
                if (latestData.lineChartData.points.isNotEmpty()) {
                    val model = DataModelWithPointsOfInterest(
                        latestData,
                        calculatePointsOfInterest(latestData.lineChartData.points)
                    )

                    SingleLineChart(
                        data = model,
                        showAxes = ShowAxes(),
                        axesRanges = AxesRanges(
                            xRange = latestData.lineChartData.points.maxOfOrNull { it.xValue } ?: 1f,
                            yRange = latestData.lineChartData.points.maxOfOrNull { it.yValue } ?: 1f
                        ),
                        lineDirection = DrawDirection.VERTICAL,
                        tappedPoint = point,
                        onClick = { tappedPoint -> onPointTapped(tappedPoint) },
                    )
                }
            }

            velocityProfileData.firstOrNull()?.let { latestData ->
                if (latestData.lineChartData.points.isNotEmpty()) {
                    val model = DataModelWithPointsOfInterest(
                        latestData,
                        calculatePointsOfInterest(latestData.lineChartData.points)
                    )

                    SingleLineChart(
                        data = model,
                        showAxes = ShowAxes(),
                        axesRanges = AxesRanges(
                            xRange = latestData.lineChartData.points.maxOfOrNull { it.xValue } ?: 1f,
                            yRange = latestData.lineChartData.points.maxOfOrNull { it.yValue } ?: 1f
                        ),
                        lineDirection = DrawDirection.VERTICAL,
                        tappedPoint = point,
                        onClick = { tappedPoint -> onPointTapped(tappedPoint) },
                    )
                }
            }
        }
    }
}

// Function to calculate load at a given fraction of rm1
fun calculateLoad(rm1: Double, percent: Double): Double {
    // percent is a fraction here: createChartData passes percentage / 100, so 0.5 percent with rm1
    // = 100 gives 0.005 * 100 = 0.5.
    return percent * rm1
}

/**
 * Straight line with intercept ca0 (velocity at zero load) and slope ca1; with ca0 = 1.0 and ca1 =
 * -0.01, a load of 50 gives 0.5.
 */
fun calculateVelocity(ca1: Double, load: Double, ca0: Double): Double {
    return ca1 * load + ca0
}

// Function to calculate power
fun calculatePower(velocity: Double, load: Double, sAvg: Double): Double {
    // Equals velocity squared over sAvg; with velocity 1.0 and sAvg 0.5 this is 2.0, so power =
    // load * (2.0 + 9.81) = 11.81 * load.
    val displacement = velocity / (sAvg / velocity)
    val acceleration = 9.81
    return load * velocity * (displacement + acceleration)
}

// Appends velocity and power points, stepping the load by 0.5 % of rm1, until the velocity drops to zero
fun createChartData(
    rm1: Double,
    ca0: Double,
    ca1: Double,
    sAvg: Double,
    velocityLineChartData: LineChartDataModel,
    powerLineChartData: LineChartDataModel
) {

    // The first pass uses load 0, so each series starts at x = 0 with velocity ca0 and power 0; if
    // ca0 is not positive the loop never runs and nothing is added.
    var percentage = 0.0
    var load1 = 0.0
    var velocity = ca0
    var power = 0.0
    var maxPower = 0.0
    var maxVelocity = 0.0
    // The test comes after the append, so the first point at or below zero velocity is still
    // stored; with rm1 = 100, ca0 = 1.0 and ca1 = -0.01, velocity reaches zero near percentage
    // 100, about 200 points per series.
    while (velocity > 0) {
        val fraction = percentage / 100.0
        load1 = calculateLoad(rm1, fraction)
        velocity = calculateVelocity(ca1, load1, ca0)
        power = calculatePower(velocity, load1, sAvg)
        if (power > maxPower) {
            maxPower = power
        }
        if (velocity > maxVelocity) {
            maxVelocity = velocity
        }

        // Builds a new list with the extra point and assigns it back; points already in the model
        // are kept.
        velocityLineChartData.lineChartData.apply {
            val mutablePoints = points.toMutableList()
            mutablePoints.add(
                LineChartData.Point(
                    fraction.toFloat(),
                    velocity.toFloat()
                )
            )
            points = mutablePoints
        }

        powerLineChartData.lineChartData.apply {
            val mutablePoints = points.toMutableList()
            mutablePoints.add(
                LineChartData.Point(
                    fraction.toFloat(),
                    power.toFloat()
                )
            )
            points = mutablePoints
        }

        percentage += 0.5
    }
}
