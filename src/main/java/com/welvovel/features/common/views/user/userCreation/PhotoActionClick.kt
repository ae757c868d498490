/*
 * Click callback for one photo action in a bottom sheet, handing that action's key, the sheet
 * state and its coroutine scope to the view model.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.data.BottomSheetActionUser
import com.welvovel.features.common.data.IconWithTitle
import kotlinx.coroutines.CoroutineScope

class PhotoActionClick(
    private val viewModel: UserCreationViewModel,
    private val action: IconWithTitle,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) : Function0<Unit> {
    override fun invoke() {
        // The cast throws ClassCastException unless action.key is a BottomSheetActionUser.
        viewModel.handlePhotoAction(action.key as BottomSheetActionUser, sheetState, sheetScope)
    }
}
