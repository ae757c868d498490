/*
 * ObjectBox role entity with a key, name, sort order and a minimum app version per platform, both
 * defaulting to 1.0.0. It owns the stored privileges relation and exposes licenses and members as
 * backlinks. All three ToMany holders are built in init and can be reassigned only inside the
 * class.
 */
package com.welvovel.database.entities

import io.objectbox.BoxStore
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
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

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
     * Stored on Role; Privilege.roles reads this relation back.
     */
    lateinit var privileges: ToMany<Privilege>
        private set

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        licenses = ToMany(this, Role_.licenses)
        roleMembers = ToMany(this, Role_.roleMembers)
        privileges = ToMany(this, Role_.privileges)
    }
}
