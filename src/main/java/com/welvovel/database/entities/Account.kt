package com.welvovel.database.entities

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne
import java.time.Instant

/**
 * The account every other entity belongs to. Payment, license and trial dates come from the server
 * and are null when it sends none.
 */
@Entity
data class Account(
    var name: String? = null,
    var ciPrimaryColor: String? = null,
    var ciSecondaryColor: String? = null,
    var importDone: Boolean = false,
    var betaTester: Boolean = false,
    var nextPayment: Instant? = null,
    var licenseEnd: Instant? = null,
    var trialEnd: Instant? = null,
    var email: String? = null
) : AbstractSynchronizableEntity() {

    /**
     * Not persisted; ObjectBox sets it to resolve this entity's relations.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    lateinit var license: ToOne<License>

    lateinit var users: ToMany<User>

    lateinit var groups: ToMany<Group>

    lateinit var workouts: ToMany<Workout>

    lateinit var devices: ToMany<Device>

    lateinit var exercises: ToMany<Exercise>

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        license = ToOne(this, Account_.license)
        users = ToMany(this, Account_.users)
        groups = ToMany(this, Account_.groups)
        workouts = ToMany(this, Account_.workouts)
        devices = ToMany(this, Account_.devices)
        exercises = ToMany(this, Account_.exercises)
    }
}
