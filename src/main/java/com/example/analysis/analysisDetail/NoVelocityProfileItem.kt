/*
 * Shows one information row with an info icon, stating that jump and flywheel exercises have no
 * velocity profile; the view model only decides the tablet layout.
 */
package com.example.analysis.analysisDetail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.runtime.Composable

import com.example.ui.data.TitleDescriptionIcon
import com.example.ui.widgets.TextWithDescriptionAndIconListItem

/**
 * As a composable function type, an instance can be passed wherever a composable lambda is
 * expected.
 */
internal class NoVelocityProfileItem(
    private val viewModel: AnalysisDetailViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A lone info item: no divider below it and no navigation arrow.
        TextWithDescriptionAndIconListItem(
            data = TitleDescriptionIcon(
                title = "No velocity profile",
                description = "There is no velocity profile for jump or flywheel exercises.",
                icon = Icons.Rounded.Info
            ),
            isTablet = viewModel.isTablet(),
            last = true
        )
    }
}
