/*
 * Hands the PIN sheet's state and scope to hideAfterTime with an ApplyPinAction as the reset
 * action, so the edited PIN is committed through that helper.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope

class HidePinSheet(
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
    private val viewModel: UserCreationViewModel
) {
    suspend operator fun invoke() {
        hideAfterTime(
            sheetState = sheetState,
            sheetScope = scope,
            resetAction = ApplyPinAction(viewModel)
        )
    }
}
