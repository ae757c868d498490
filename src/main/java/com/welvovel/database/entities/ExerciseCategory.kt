/*
 * Stores an exercise category as an ObjectBox entity. Its relations to an account, allowed tags
 * and exercises are built in the init block rather than the constructor, so objectCopy carries
 * them and the inherited sync fields over by hand. ExerciseType maps stored type strings to enum
 * constants.
 */
package com.welvovel.database.entities

import com.welvovel.database.DatabaseEntityCopyable
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

@Entity
data class ExerciseCategory (
    var key: String = "",
    var name: String = "",
    var detail: String = "",
    var type: String = "",
    var rm1Coefficient: Double = 0.0,
    var deprecated: Boolean = false,
    var minAppVersionIos: String = "1.0.0",
    var minAppVersionAndroid: String = "1.0.0",
    var minFirmwareApiVersion: String = "1.0.0"
): DataSyncEntity(), DatabaseEntityCopyable<ExerciseCategory> {
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    /**
     * This is private with only a getter, so other code can read the relation but only this class
     * can reassign it.
     */
    private lateinit var account: ToOne<Account>
    fun getAccount(): ToOne<Account> {
        return account
    }

    lateinit var allowedTags: ToMany<ExerciseTag>
    lateinit var exercises: ToMany<Exercise>

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        account = ToOne(this, ExerciseCategory_.account)
        allowedTags = ToMany(this, ExerciseCategory_.allowedTags)
        exercises = ToMany(this, ExerciseCategory_.exercises)
    }

    enum class ExerciseType(val type: String) {
        Unassigned("unassigned"),
        Jump("jump"),
        JumpCounter("jumpCounter"),
        JumpDrop("jumpDrop"),
        Strength("strength"),
        Weightlifting("weightlifting");

        companion object {
            private val map = values().associateBy(ExerciseType::type)
            /**
             * The match is exact, so "jumpCounter" works but "JumpCounter" throws.
             */
            fun fromType(type: String) = map[type] ?: throw IllegalArgumentException("Invalid ExerciseType for type: $type")
        }
    }

    override fun objectCopy(): ExerciseCategory {
        // copy() takes only constructor properties, so the copy's relations and base fields start
        // as new defaults until they are set here. The copy then shares the original's relation
        // objects.
        return copy().also {
            it.exercises = exercises
            it.allowedTags = allowedTags
            it.createdAt = createdAt
            it.deleted = deleted
            it.updatedAt = updatedAt
            it.account = account
            it.id = id
            it.serverId = serverId
            it.uncommitted = uncommitted
        }
    }
}
