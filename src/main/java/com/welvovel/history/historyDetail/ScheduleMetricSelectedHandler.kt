/*
 * Forwards each VmpMetric it receives to the view model's onScheduleMetricSelected.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.data.VmpMetric

internal class ScheduleMetricSelectedHandler(private val viewModel: HistoryDetailViewModel) :
    (VmpMetric) -> Unit {
    override fun invoke(p1: VmpMetric) = viewModel.onScheduleMetricSelected(p1)
}
