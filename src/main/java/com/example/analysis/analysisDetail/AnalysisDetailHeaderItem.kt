/*
 * Draws the list header: a paddingXL spacer when there are no graphs yet, followed in every case
 * by the drop-down menu in add-button form.
 */
package com.example.analysis.analysisDetail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.example.ui.theming.paddingXL

internal class AnalysisDetailHeaderItem(
    private val viewModel: AnalysisDetailViewModel
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // A null graph list counts as empty, so it also gets the gap.
        if (viewModel.graphList.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(paddingXL))
        }
        // The menu in its add-chart button form.
        AnalysisDetailDropDownMenu(viewModel, isAddButton = true)
    }
}
