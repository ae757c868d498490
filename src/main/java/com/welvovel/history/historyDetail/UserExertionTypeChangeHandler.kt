/*
 * Passes each NormativeType it is invoked with to the view model's onUserExertionTypeChange.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.data.NormativeType

internal class UserExertionTypeChangeHandler(private val viewModel: HistoryDetailViewModel) :
    (NormativeType) -> Unit {
    override fun invoke(p1: NormativeType) = viewModel.onUserExertionTypeChange(p1)
}
