package com.welvovel.database.entities

import io.objectbox.annotation.Backlink
import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany

@Entity
@BaseEntity
class Privilege(
    var key: String = "",
) : AbstractSynchronizableEntity() {
    /**
     * Leaves out the roles relation so printing never loads the backlink.
     */
    override fun toString(): String {
        return "Privilege(id=$id, key='$key')"
    }

    @Backlink
    lateinit var roles: ToMany<Role>
        private set
}
