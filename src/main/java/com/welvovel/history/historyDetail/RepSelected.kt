/*
 * Wraps HistoryDetailViewModel.onRepSelected as a function that takes a
 * PerformanceAndTechniqueViewModel.SelectedSessionItem, forwards the item unchanged and returns
 * nothing.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.views.trainingDataDetail.PerformanceAndTechniqueViewModel

class RepSelected(private val viewModel: HistoryDetailViewModel):
    (PerformanceAndTechniqueViewModel.SelectedSessionItem) -> Unit {
    override fun invoke(it: PerformanceAndTechniqueViewModel.SelectedSessionItem) {
        viewModel.onRepSelected(it)

    }
}
