package com.welvovel.database.entities

import io.objectbox.annotation.BaseEntity

/**
 * A synchronizable entity that is also changed on this device; uncommitted marks local changes
 * not yet uploaded to the server.
 */
@BaseEntity
abstract class DataSyncEntity : AbstractSynchronizableEntity() {
    var uncommitted: Boolean = false

    /**
     * Same flag as [uncommitted].
     */
    var isUncommitted: Boolean
        get() = uncommitted
        @JvmName("setIsUncommitted") set(value) {
            uncommitted = value
        }
}
