package com.welvovel.database.entities

import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Id

/**
 * Base of every stored object: the ObjectBox id, 0 until the object is first put.
 */
@BaseEntity
abstract class Identifiable {
    @Id
    var id: Long = 0
}
