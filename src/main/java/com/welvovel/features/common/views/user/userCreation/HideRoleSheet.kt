/*
 * Hands the role sheet's state and scope to hideAfterTime with an ApplyRoleAction for the given
 * role as the reset action, so the role selection is applied through that helper.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.database.entities.Role
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope

class HideRoleSheet(
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
    private val viewModel: UserCreationViewModel,
    private val role: Role
) {
    suspend operator fun invoke() {
        hideAfterTime(
            sheetState = sheetState,
            sheetScope = scope,
            resetAction = ApplyRoleAction(viewModel, role)
        )
    }
}
