/*
 * No-argument callback that calls the view model's uncommitted-changes observation each time it
 * runs.
 */
package com.welvovel.history.history

internal class ObserveUncommittedChangesAction(
    private val viewModel: HistoryViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.observeUncommittedChanges()
    }
}
