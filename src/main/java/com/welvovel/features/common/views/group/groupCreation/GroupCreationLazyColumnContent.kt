/*
 * Supplies the lazy column's content as a function object: invoking it with a LazyListScope adds
 * GroupCreationItem, passing along the view model, keyboard flag, sheet state and sheet scope
 * captured at construction.
 */
package com.welvovel.features.common.views.group.groupCreation

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class GroupCreationLazyColumnContent(
    private val viewModel: GroupCreationViewModel,
    private val hideKeyboard: MutableState<Boolean>,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumnScope: LazyListScope) {
        // items(1) adds exactly one entry, so the whole creation form is a single lazy item.
        lazyColumnScope.items(1) {
            GroupCreationItem(viewModel = viewModel, hideKeyboard = hideKeyboard, sheetState = sheetState, sheetScope = sheetScope)
        }
    }
}
