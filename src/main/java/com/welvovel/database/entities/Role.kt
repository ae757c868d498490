package com.welvovel.database.entities

import io.objectbox.annotation.Backlink
import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany

@Entity
@BaseEntity
class Role(
    var key: String = "",
    var name: String = "",
    var order: Int = 0,
    var minAppVersionIos: String = "1.0.0",
    var minAppVersionAndroid: String = "1.0.0",
) : AbstractSynchronizableEntity() {
    /**
     * Leaves out the relations so printing never loads them.
     */
    override fun toString(): String {
        return "Role: key=$key, name=$name, order=$order, minAppVersionIOS=$minAppVersionIos, minAppVersionAndroid:$minAppVersionAndroid"
    }

    @Backlink
    lateinit var licenses: ToMany<License>
        private set

    @Backlink
    lateinit var roleMembers: ToMany<User>
        private set

    /**
     * The owning side of the many-to-many; Privilege.roles is its backlink.
     */
    lateinit var privileges: ToMany<Privilege>
        private set
}
