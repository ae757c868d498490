package com.welvovel.features.common.interfaces

import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.features.common.data.UserCreationDestination

/**
 * Make a view model assignable.
 */
interface Assignable {
    /**
     * Provide the entities required
     */
    val entities: List<LocalAccessEntity>

    /**
     * Provide the pre selection for any entities, if applicable
     */
    val preSelection: List<LocalAccessEntity>

    /**
     * On which currentScreen is the called from.
     */
    val userSource: UserCreationDestination?

    /**
     * Save the resulting assignment to an link entity.
     */
    fun saveAssignment(entities: List<LocalAccessEntity>)
}
