/*
 * A no-argument function value that calls resetUserInputLoads on the view model.
 */
package com.welvovel.history.historyDetail

internal class ResetUserInputLoadsAction(private val viewModel: HistoryDetailViewModel) : () -> Unit {
    override fun invoke() = viewModel.resetUserInputLoads()
}
