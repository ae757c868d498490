/*
 * Synchronizable entity storing text content under a locale and key, each defaulting to empty.
 */
package com.welvovel.database.entities

import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Entity

@Entity
@BaseEntity
data class Message(
    var locale: String = "",
    var key: String = "",
    var content: String = "",
) : AbstractSynchronizableEntity()
