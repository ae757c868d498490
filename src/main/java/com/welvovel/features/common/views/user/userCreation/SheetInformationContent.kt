/*
 * Composable wrapper that shows the Information content and passes it the current hide-keyboard
 * flag and a callback that clears the flag.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

internal class SheetInformationContent(
    private val viewModel: UserCreationViewModel,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope,
    private val hideKeyboard: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Reading hideKeyboard.value here makes this composition recompose when the flag changes.
        // Keying remember on the state object keeps one reset callback across recompositions.
        Information(
            viewModel = viewModel,
            sheetState = sheetState,
            sheetScope = sheetScope,
            defaultButtonAction = hideKeyboard.value,
            hideKeyboard = remember(hideKeyboard) { HideKeyboardReset(hideKeyboard) }
        )
    }
}
