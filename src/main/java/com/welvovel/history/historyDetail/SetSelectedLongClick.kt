/*
 * Wraps onSetSelectedLongClick as a (WorkoutSessionSet) -> Unit function, forwarding each
 * long-clicked set unchanged to the view model.
 */
package com.welvovel.history.historyDetail

import com.welvovel.database.entities.WorkoutSessionSet

class SetSelectedLongClick(private val viewModel: HistoryDetailViewModel):
    (WorkoutSessionSet) -> Unit {
    override fun invoke(it: WorkoutSessionSet) {
        viewModel.onSetSelectedLongClick(it)

    }
}
