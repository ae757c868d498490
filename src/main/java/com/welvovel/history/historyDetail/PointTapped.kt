/*
 * Wraps HistoryDetailViewModel.onPointTapped as a (TappedPoint) -> Unit function, passing each
 * tapped point unchanged to the view model.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint

class PointTapped(private val viewModel: HistoryDetailViewModel):
    (TappedPoint) -> Unit {
    override fun invoke(it: TappedPoint) {
        viewModel.onPointTapped(it)

    }
}
