/*
 * Suspend action that passes the given sheet state and the stored scope to hideAfterTime with no
 * reset action, so it changes no view model state.
 */
package com.welvovel.features.common.viewModels

import androidx.compose.material.ModalBottomSheetState

import com.welvovel.features.common.utils.hideAfterTime

import kotlinx.coroutines.CoroutineScope

class HideBottomSheetAction(
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        hideAfterTime(sheetState, scope)
    }
}
