/*
 * Wraps onScheduleEditCardSelected as a function value so a ScheduleSessionSet callback reaches
 * the view model.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.data.ScheduleSessionSet

internal class ScheduleSessionSetEditCardHandler(private val viewModel: HistoryDetailViewModel) :
    (ScheduleSessionSet) -> Unit {
    override fun invoke(p1: ScheduleSessionSet) = viewModel.onScheduleEditCardSelected(p1)
}
