/*
 * Wraps onPerformanceSelectionStateChange as a no-argument () -> Unit callback, and each
 * invocation calls it once.
 */
package com.welvovel.history.historyDetail

class PerformanceSelectionStateChange(private val viewModel: HistoryDetailViewModel):
    () -> Unit {
    override fun invoke() {
        viewModel.onPerformanceSelectionStateChange()

    }
}
