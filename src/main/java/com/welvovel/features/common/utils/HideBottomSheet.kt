/*
 * Run an optional callback and then hide or show a ModalBottomSheetState in the given scope.
 */
package com.welvovel.features.common.utils

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

suspend fun hideAfterTime(
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope,
    resetAction: (() -> Unit)? = null,
    action: (() -> Unit)? = null
) {
    if (action != null) {
        // runBlocking makes action finish before the sheet starts hiding.
        runBlocking {
            action()
        }
    }
    val hiding = sheetScope.launch {
        sheetState.hide()
    }
    // join waits for hide to complete, so resetAction only runs once the sheet is hidden.
    hiding.join()
    if (resetAction != null) {
        resetAction()
    }
}

fun showAfterTime(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    action: (() -> Unit)? = null
) {
    if (action != null) {
        runBlocking {
            action()
        }
    }
    // Unlike hideAfterTime, this returns without waiting for show to finish.
    scope.launch {
        sheetState.show()
    }
}
