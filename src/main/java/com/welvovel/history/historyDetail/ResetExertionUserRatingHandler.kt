/*
 * Adapts resetExertionUserRating into a (ScheduleSessionSet) -> Unit function that forwards its
 * single argument.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.data.ScheduleSessionSet

internal class ResetExertionUserRatingHandler(private val viewModel: HistoryDetailViewModel) :
    (ScheduleSessionSet) -> Unit {
    override fun invoke(p1: ScheduleSessionSet) = viewModel.resetExertionUserRating(p1)
}
