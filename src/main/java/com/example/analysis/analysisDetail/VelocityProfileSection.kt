/*
 * Draws the velocity profile card for one history graph when it has velocity profile data.
 * Validity, tablet layout and chart lines come from the view model; taps go back to it as velocity
 * points, and value text comes from its getOutputValueUnit.
 */
package com.example.analysis.analysisDetail

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

import com.welvovel.features.common.widgets.VelocityProfileCardContent

internal class VelocityProfileSection(
    private val graph: HistoryGraphCard,
    private val viewModel: AnalysisDetailViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Without velocity profile data the section emits nothing.
        val velocityProfileData = graph.velocityProfileData ?: return

        VelocityProfileCardContent(
            isValidVelocityProfile = viewModel.isValidVelocityProfile,
            isTablet = viewModel.isTablet(),
            velocityProfileData = velocityProfileData,
            // Every line's points are drawn in the theme's primary colour
            velocityProfileLineChartData = viewModel.velocityProfileLineChartData.onEach {
                // onEach changes the view model's own line objects in place and returns that same
                // list, so the colour stays set on them.
                it.pointColor = MaterialTheme.colors.primary
            },
            tappedPoint = graph.tappedPoint,
            onPointTapped = { tappedPoint ->
                viewModel.handlePointTapped(
                    tappedPoint = tappedPoint,
                    graph = graph,
                    pointType = AnalysisDetailViewModel.PointType.Velocity
                )
            },
            getOutputValueUnit = { value, metric, includeUnit ->
                viewModel.getOutputValueUnit(
                    value = value,
                    metric = metric,
                    includeUnit = includeUnit
                )
            }
        )
    }
}
