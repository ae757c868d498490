/*
 * Renders one training rep as a column in a detail view: a rep-number label above either a single
 * scaled value bar or a chart picked by metric. The simple variant reads the rep's value for the
 * metric and scales it against the largest value the caller passes in. The complex variant takes
 * prepared chart models and draws only the one pair or trajectory that the metric asks for.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theming.paddingL
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getPropertyByMetric
import com.welvovel.features.common.widgets.VerticalVisual
import com.welvovel.features.common.widgets.chartLib.lineChart.FlyWheelVelocityAndForceChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.ForceAndPowerChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.FrontalLineChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.SagittalLineChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.VelocityChartContent

/**
 * Shows the rep's value for one metric as a vertical bar whose fill is the value divided by the
 * caller's maximum for that metric.
 */
@Composable
private fun RepSimpleVerticalContent(
    rep: WorkoutSessionRep,
    metric: VmpMetric,
    maxValueBasedOnMetric: Float?,
    getUserOutputValueUnitForMetric: (Double, VmpMetric, Boolean) -> ValueUnit,
) {
    val properyByMetric = rep.getPropertyByMetric(metric)
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Labels the column with the rep's order and a period, so rep 3 shows "3.".
        Text(
            text = "${rep.order}.",
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium),
            modifier = Modifier
                .padding(top = paddingM),
        )
        // Negative values give an empty bar. A missing or zero maximum gives null, which also
        // avoids dividing by zero. Otherwise the fill is the value divided by the maximum, so 40
        // against 80 gives 0.5.
        val fillAmount: Float?
        if (properyByMetric < 0) {
            fillAmount = 0f
        } else if (maxValueBasedOnMetric == null || maxValueBasedOnMetric == 0f) {
            fillAmount = null
        } else {
            fillAmount = properyByMetric.toFloat() / maxValueBasedOnMetric
        }
        // The rep's validity flag is passed negated as the first argument, along with the raw
        // value, the metric and the unit converter for display.
        VerticalVisual(
            !rep.isValid,
            properyByMetric,
            metric,
            getUserOutputValueUnitForMetric,
            modifier = Modifier
                .padding(start = paddingS * 1.5f, end = paddingS * 1.5f),
            textStyle = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium),
            fillAmountPercentage = fillAmount
        )
    }
}

/**
 * Draws the chart that matches the metric under a rep-number label. Metrics outside the five
 * handled here produce only the label. The model or models used by the chosen branch must be
 * non-null, or the `!!` throws a NullPointerException.
 */
@Composable
fun RepComplexVisualContent(
    repComplexVisualData: RepComplexVisualData,
    metric: VmpMetric,
    isValidForTrajectory: Boolean
) {
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .padding(start = paddingL),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "${repComplexVisualData.repNr}.",
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium),
            modifier = Modifier
                .padding(top = paddingM),
        )
        // Velocity, flywheel power and power charts each overlay two series, so each of these
        // branches needs two models.
        if (metric == VmpMetric.VelocityChart) {
            VelocityChartContent(
                repComplexVisualData.velocityLineChartDataModel!!,
                repComplexVisualData.accelerationLineChartDataModel!!,
            )
        } else if (metric == VmpMetric.FlywheelPower) {
            FlyWheelVelocityAndForceChartContent(
                velocityLineChartDataModel = repComplexVisualData.velocityFlyWheelLineChartDataModel!!,
                forceFlyWheelLineChartDataModel = repComplexVisualData.forceFlyWheelLineChartDataModel!!,
            )
        } else if (metric == VmpMetric.PowerChart) {
            ForceAndPowerChartContent(
                powerLineChartDataModel = repComplexVisualData.powerLineChartDataModel!!,
                forceLineChartDataModel = repComplexVisualData.forceLineChartDataModel!!,
            )
        } else if (metric == VmpMetric.TrajectoryFrontal) {
            // Trajectory charts are drawn only when `isValidForTrajectory` is true. Otherwise the
            // column holds just the label, and the trajectory model is never read.
            if (isValidForTrajectory) {
                FrontalLineChartContent(lineChartDataModel = repComplexVisualData.frontalLineChartDataModel!!)
            }
        } else if (metric == VmpMetric.TrajectorySagittal) {
            if (isValidForTrajectory) {
                SagittalLineChartContent(lineChartDataModel = repComplexVisualData.sagittalLineChartDataModel!!)
            }
        }
    }
}
