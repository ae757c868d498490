/*
 * Suspend action that passes the sheet state and the stored scope to hideAfterTime, with a reset
 * action that sets the view model's hideSensorSheet flag back to false.
 */
package com.welvovel.features.common.viewModels

import androidx.compose.material.ModalBottomSheetState

import com.welvovel.features.common.utils.hideAfterTime

import kotlinx.coroutines.CoroutineScope

class HideSensorSheetAction(
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
    private val viewModel: SensorConnectionViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        hideAfterTime(sheetState, scope, resetAction = {
            viewModel.hideSensorSheet = false
        })
    }
}
