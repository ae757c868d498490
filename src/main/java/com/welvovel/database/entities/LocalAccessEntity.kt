/*
 * Base adding a local-login flag and optional PIN to synchronizable entities.
 */
package com.welvovel.database.entities

import io.objectbox.annotation.BaseEntity

@BaseEntity
abstract class LocalAccessEntity: AbstractSynchronizableEntity() {
    var hasLocalLogin: Boolean = false
    var pin: String? = null
}
