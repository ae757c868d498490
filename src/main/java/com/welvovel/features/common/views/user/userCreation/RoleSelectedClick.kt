/*
 * Click callback bound to one role, which passes that role with the sheet state and coroutine
 * scope to the view model's role-selection handler.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.database.entities.Role
import kotlinx.coroutines.CoroutineScope

internal class RoleSelectedClick(
    private val viewModel: UserCreationViewModel,
    private val role: Role,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) : Function0<Unit> {
    override fun invoke() {
        viewModel.onRoleSelected(role, sheetState, sheetScope)
    }
}
