/*
 * Wraps onTechniqueSelectedMetricChange as a (VmpMetric) -> Unit function, and each chosen metric
 * goes straight to the view model.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.data.VmpMetric

class TechniqueSelectedMetricChange(private val viewModel: HistoryDetailViewModel):
    (VmpMetric) -> Unit {
    override fun invoke(it: VmpMetric) {
        viewModel.onTechniqueSelectedMetricChange(it)

    }
}
