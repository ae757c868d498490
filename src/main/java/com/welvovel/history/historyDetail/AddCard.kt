/*
 * Wraps HistoryDetailViewModel.addCard as a (VmpMetric) -> Unit function, forwarding each metric
 * unchanged.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.data.VmpMetric

class AddCard(private val viewModel: HistoryDetailViewModel):
    (VmpMetric) -> Unit {
    override fun invoke(it: VmpMetric) {
        viewModel.addCard(it)

    }
}
