package com.welvovel.database.entities

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToOne

/**
 * A phone or tablet a user has logged in on; User.devices is the other side of [user].
 */
@Entity
data class Device(
    var deviceName: String = "",
    var deviceType: String = "",
    var deviceId: String = "",
    var weight: Int = 0
) : AbstractSynchronizableEntity() {

    /**
     * Not persisted; ObjectBox sets it to resolve this entity's relations.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    lateinit var user: ToOne<User>

    lateinit var account: ToOne<Account>

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        user = ToOne(this, Device_.user)
        account = ToOne(this, Device_.account)
    }
}
