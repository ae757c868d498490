package com.welvovel.database.entities

import java.time.Instant
import java.util.UUID

abstract class AbstractSynchronizableEntity : Identifiable() {
    var deleted: Boolean = false
    /**
     * Null until the entity has a server-assigned id.
     */
    var serverId: UUID? = null // if this is present, this is a server id.
    /**
     * Both timestamps default to construction time, not the save time.
     */
    var createdAt: Instant = Instant.now()
    var updatedAt: Instant = Instant.now()

    /**
     * Same flag as [deleted].
     */
    var isDeleted: Boolean
        get() = deleted
        @JvmName("setIsDeleted") set(value) {
            deleted = value
        }

}
