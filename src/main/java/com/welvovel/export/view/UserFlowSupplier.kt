/*
 * Each call looks up a user flow by the id of the entity it was given, treating that entity as a
 * User.
 */
package com.welvovel.export.view

import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.User
import kotlinx.coroutines.flow.Flow

class UserFlowSupplier(
    private val model: ExportViewModel,
    private val scopedEntity: LocalAccessEntity,
) : Function0<Flow<User?>> {
    override fun invoke(): Flow<User?> {
        val entity: Any = scopedEntity
        // The cast throws ClassCastException if the entity is not a User.
        return model.userService.getUser(id = (entity as User).id)
    }
}
