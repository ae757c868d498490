/*
 * Exposes the view model's setCurrentBottomSheetContent as a function value that takes a
 * HistoryDetailBottomSheetContent and returns Unit.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.data.HistoryDetailBottomSheetContent

internal class HistoryDetailBottomSheetContentHandler(private val viewModel: HistoryDetailViewModel) :
    (HistoryDetailBottomSheetContent) -> Unit {
    override fun invoke(p1: HistoryDetailBottomSheetContent) =
        viewModel.setCurrentBottomSheetContent(p1)
}
