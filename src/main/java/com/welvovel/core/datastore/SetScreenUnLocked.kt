/*
 * Unlocks the screen and records the scoped entity's id, server id and type in the same edit.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import java.util.UUID

fun MutablePreferences.setScreenUnLocked(entityId: Long, entityServerID: UUID?, entityType: String) {
    this[DataStoreManager.SCREEN_LOCKED] = false
    this[DataStoreManager.SCOPED_ENTITY_ID] = entityId
    // A null server id becomes an empty string.
    this[DataStoreManager.SCOPED_ENTITY_SERVER_ID] = entityServerID?.toString() ?: ""
    this[DataStoreManager.SCOPED_ENTITY_TYPE] = entityType
}
