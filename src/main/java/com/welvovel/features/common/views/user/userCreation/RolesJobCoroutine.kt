/*
 * Fetches the admin, trainer and athlete roles by their type keys and stores the result in the
 * view model's userRoles.
 */
package com.welvovel.features.common.views.user.userCreation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import com.welvovel.database.entities.RoleDefinition

internal suspend fun CoroutineScope.loadRoles(model: UserCreationViewModel) {
    // As an extension on CoroutineScope, async runs the role lookup on the IO dispatcher as a
    // child of the caller's scope.
    val deferredRoles = async(Dispatchers.IO) {
        model.roleService.getRolesByKey(
            listOf(
                RoleDefinition.ADMIN_ROLE.type,
                RoleDefinition.TRAINER_ROLE.type,
                RoleDefinition.ATHLETE_ROLE.type
            )
        )
    }
    model.userRoles = deferredRoles.await()
}
