/*
 * Through hideAfterTime, removes the chosen photo by setting image to null and clears the bottom
 * sheet content of the user-creation view model.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun deletePhotoCoroutine(sheetState: ModalBottomSheetState, scope: CoroutineScope, model: UserCreationViewModel) {
    hideAfterTime(sheetState, scope, action = {
        model.image = null
        model.userBottomSheetContent = null
    })
}
