/*
 * Forwards each Boolean it is invoked with to the view model's onCardShowRepsChange.
 */
package com.welvovel.history.historyDetail

internal class CardShowRepsChangeHandler(private val viewModel: HistoryDetailViewModel) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = viewModel.onCardShowRepsChange(p1)
}
