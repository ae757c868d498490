/*
 * Forwards the Int it receives to the view model's onTabChange.
 */
package com.welvovel.history.historyDetail

internal class TabChangeHandler(private val viewModel: HistoryDetailViewModel) : (Int) -> Unit {
    override fun invoke(p1: Int) = viewModel.onTabChange(p1)
}
