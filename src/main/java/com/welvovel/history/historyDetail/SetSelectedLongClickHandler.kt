/*
 * Routes a long click on a WorkoutSessionSet to the view model's onSetSelectedLongClick.
 */
package com.welvovel.history.historyDetail

import com.welvovel.database.entities.WorkoutSessionSet

internal class SetSelectedLongClickHandler(private val viewModel: HistoryDetailViewModel) :
    (WorkoutSessionSet) -> Unit {
    override fun invoke(p1: WorkoutSessionSet) = viewModel.onSetSelectedLongClick(p1)
}
