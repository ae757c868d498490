/*
 * Builds a scatter chart of workout sessions with a horizontal mean line drawn behind the points.
 * PointChartDataModel turns the sessions and the chosen axis metrics into points. Their y values
 * give the mean, and their x spread sets both the axes ranges and where the mean line is sampled.
 * The samples go into a LineChartData, and PointChart draws both inside a padded box, passing taps
 * back through onPointTapped.
 */
package com.welvovel.features.common.widgets.chartLib.pointChart

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.features.common.widgets.chartLib.chartUtils.AxesRanges
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData
import java.util.ArrayList

@Composable
fun AnalysisPointChart(
    workoutSessions: List<WorkoutSession>,
    selectedMetricsForAxes: SelectedMetricsForAxes,
    point: LineChartData.Point?,
    onPointTapped: (TappedPoint) -> Unit,
    isMetricUnitSystem: Boolean,
){

    val pointChartDataModel = PointChartDataModel(
        workoutSessions = workoutSessions,
        selectedMetricsForAxes = selectedMetricsForAxes,
        isMetricUnitSystem = isMetricUnitSystem,
    )

    // Filled by the sampling loop below; it stays empty when there are no points or when the
    // sampled x range is zero.
    val meanPoints = mutableListOf<LineChartData.Point>()

    val axesRanges = if (pointChartDataModel.points.isEmpty()) AxesRanges(0F, 0F) else {
        // Average of all y values, summed as Double; for example, y values 4, 6 and 11 give 7.
        val meanYValue = pointChartDataModel.points.sumOf { it.yValue.toDouble() }.toFloat() / pointChartDataModel.points.size

        // A lone point sits mid-axis: the minimum x becomes 0 and the maximum becomes twice its x,
        // so x = 5 spans 0 to 10.
        val minXValue =  if (pointChartDataModel.points.size == 1) 0F else pointChartDataModel.points.minOf { it.xValue }
        val maxXValue =  if (pointChartDataModel.points.size == 1) pointChartDataModel.points.maxOf { it.xValue } * 2 else pointChartDataModel.points.maxOf { it.xValue }
        // Step between mean samples; for x from 2 to 10 it is 8/41, giving about 42 samples across
        // the range.
        val xValueDiff = (maxXValue - minXValue) / 41

        var i = minXValue
        // The equality check prevents an endless loop, since a zero step never passes maxXValue;
        // this happens when all points share one x or a lone point sits at x = 0.
        while (i <= maxXValue && minXValue != maxXValue) {
            meanPoints.add(LineChartData.Point(i, meanYValue))
            i += xValueDiff
        }

        // The first value is the x span, or twice the x for a lone point; the second is the
        // largest y with headroom.
        AxesRanges(
            if (pointChartDataModel.points.size == 1) (pointChartDataModel.points.maxOf { it.xValue } * 2) else (pointChartDataModel.points.maxOf { it.xValue } - pointChartDataModel.points.minOf { it.xValue }),
            pointChartDataModel.points.maxOf { it.yValue }*1.1f // Multiplying by 1.1 (10% extra headroom) to avoid the tapped point and
                                                                // plot points sticking against the top edge of the canvas.
        )
    }

    // The line data holds the mean samples, drawn as the average line.
    val lineChartData = LineChartData(
        ArrayList(meanPoints),
        startAtZeroY = true
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = paddingM, end = paddingXL, bottom = paddingM),
        contentAlignment = Alignment.TopStart

    ) {
        PointChart(
            pointChartDataModel = pointChartDataModel,
            lineChartData = lineChartData,
            axesRanges = axesRanges,
            lineColor = MaterialTheme.colors.secondary,
            pointColor = MaterialTheme.colors.primary,
            point = point,
            isSinglePoint = pointChartDataModel.points.size == 1,
            onClick = { onPointTapped(it) }
            )
    }
}
