/*
 * ObjectBox entity naming a privilege by key. Its roles list is a backlink filled from
 * Role.privileges, the stored side of that link.
 */
package com.welvovel.database.entities

import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany

@Entity
@BaseEntity
class Privilege(
    var key: String = "",
) : AbstractSynchronizableEntity() {
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    /**
     * Prints only id and key, leaving out roles so that no relation is loaded.
     */
    override fun toString(): String {
        return "Privilege(id=$id, key='$key')"
    }

    @Backlink
    lateinit var roles: ToMany<Role>
        private set

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        roles = ToMany(this, Privilege_.roles)
    }
}
