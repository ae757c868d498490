/*
 * Through hideAfterTime, removes the PIN by setting both editablePIN and pin to empty strings, and
 * clears the bottom sheet content of the user-creation view model.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun deletePinCoroutine(modalBottomSheetState: ModalBottomSheetState, scope: CoroutineScope, model: UserCreationViewModel) {
    hideAfterTime(modalBottomSheetState, scope, action = {
        model.editablePIN = ""
        model.pin = ""
        model.userBottomSheetContent = null
    })
}
