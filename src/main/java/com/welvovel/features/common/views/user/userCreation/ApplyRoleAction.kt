/*
 * Makes the chosen role the view model's only permission, caps the athlete session limit and
 * device count, then closes the role bottom sheet.
 */
package com.welvovel.features.common.views.user.userCreation

import com.welvovel.database.entities.Role
import com.welvovel.database.entities.RoleDefinition

class ApplyRoleAction(
    private val viewModel: UserCreationViewModel,
    private val role: Role
) : () -> Unit {
    override fun invoke() {
        // Rebuilds the list so any earlier roles are dropped and only this role remains.
        viewModel.permissions = viewModel.permissions.toMutableList().apply {
            clear()
            add(role)
        }

        if (role.key == RoleDefinition.ATHLETE_ROLE.type) {
            if (viewModel.sessionMax > "1") {
                viewModel.sessionMax = "1"
            }
        }

        viewModel.maxDevices =
            if (role.key == RoleDefinition.ATHLETE_ROLE.type) { 1 } else {
                // For non-athlete roles, the largest maxDevices among the role's licenses minus
                // one; licenses allowing 3 and 5 give 4.
                role.licenses.maxOf { it.maxDevices }.toInt() - 1
            }
        viewModel.userBottomSheetContent = null
    }
}
