/*
 * Defines the stored exercise tag, an ObjectBox entity with indexed key and groupKey columns,
 * three relations created in init, and a nested enum that maps equipment keys to constants.
 * objectCopy builds a detached copy that keeps the same id, sync fields and relation objects, so
 * an edited copy that is put back updates the same row. Equality and hashing use the id and a
 * fixed subset of fields, leaving out name, groupName and groupDescription.
 */
package com.welvovel.database.entities

import com.welvovel.database.DatabaseEntityCopyable
import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Index
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

@Entity
data class ExerciseTag(
    var order: Int = 0,

    var name: String = "",

    @Index
    var key: String = "",

    @Index
    var groupKey: String = "",

    var groupName: String = "",

    var groupDescription: String = "",

    var adjustable: Boolean = false,

    var filterable: Boolean = false,

    var visible: Boolean = false,

    var deprecated: Boolean = false,

    var minAppVersionIos: String = "1.0.0",

    var minAppVersionAndroid: String = "1.0.0",

    var minFirmwareApiVersion: String = "1.0.0",
) : DataSyncEntity(), DatabaseEntityCopyable<ExerciseTag> {
    /**
     * Kept for ObjectBox relation handling and marked transient, so it is not written as a column.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null


    /**
     * As a backlink, this list is filled from the relation held on the Exercise side rather than
     * stored on the tag.
     */
    @Backlink
    lateinit var exercises: ToMany<Exercise>
        private set

    lateinit var account: ToOne<Account>

    lateinit var categories: ToMany<ExerciseCategory>
        private set

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        exercises = ToMany(this, ExerciseTag_.exercises)
        account = ToOne(this, ExerciseTag_.account)
        categories = ToMany(this, ExerciseTag_.categories)
    }

    override fun objectCopy(): ExerciseTag {
        // copy() runs init again and so creates fresh relation objects, which are then replaced
        // with this instance's; base-class fields such as id are not constructor parameters and
        // would otherwise keep their defaults.
        return copy().also {
            // The copy shares the same exercises and categories relation objects rather than new
            // ones.
            it.exercises = exercises
            it.categories = categories
            it.createdAt = createdAt
            it.deleted = deleted
            it.updatedAt = updatedAt
            it.account = account
            it.id = id
            it.serverId = serverId
            it.uncommitted = uncommitted
        }
    }

    /**
     * Two tags that differ only in name, groupName or groupDescription compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ExerciseTag

        // The stored id takes part in equality (the base classes declare no equals of their own),
        // so tags of different rows are never equal.
        if (id != other.id) return false
        if (order != other.order) return false
        if (key != other.key) return false
        if (groupKey != other.groupKey) return false
        if (adjustable != other.adjustable) return false
        if (filterable != other.filterable) return false
        if (visible != other.visible) return false
        if (deprecated != other.deprecated) return false
        if (minAppVersionAndroid != other.minAppVersionAndroid) return false
        if (minAppVersionIos != other.minAppVersionIos) return false
        if (minFirmwareApiVersion != other.minFirmwareApiVersion) return false

        return true
    }

    /**
     * Uses the same fields as equals, chained with a multiplier of 31, so equal tags get equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + order
        result = 31 * result + key.hashCode()
        result = 31 * result + groupKey.hashCode()
        result = 31 * result + adjustable.hashCode()
        result = 31 * result + filterable.hashCode()
        result = 31 * result + visible.hashCode()
        result = 31 * result + deprecated.hashCode()
        result = 31 * result + minAppVersionAndroid.hashCode()
        result = 31 * result + minAppVersionIos.hashCode()
        result = 31 * result + minFirmwareApiVersion.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExerciseTag(order=$order, key='$key', groupKey='$groupKey', adjustable=$adjustable, filterable=$filterable, visible=$visible, deprecated=$deprecated, minAppVersionAndroid=$minAppVersionAndroid, minAppVersionIos=$minAppVersionIos, minFirmwareApiVersion=$minFirmwareApiVersion)"
    }

    enum class EquipmentType(val key: String) {
        Unknown("unknown"),
        Barbell("equipmentBarbell"),
        Dumbbell("equipmentDumbbell"),
        Body("equipmentBody"),
        SZBar("equipmentSZBar"),
        HexBar("equipmentHexBar"),
        Kettlebell("equipmentKettlebell"),
        Machine("equipmentMachine"),
        Flywheel("equipmentFlywheel");

        companion object {
            /**
             * Built once per class load; associateBy keeps the last constant for a repeated key,
             * so each key needs to be unique.
             */
            private val map = EquipmentType.values().associateBy(EquipmentType::key)

            /**
             * An unknown key throws instead of falling back, e.g. fromKey("equipmentBody") gives
             * Body while fromKey("body") throws.
             */
            fun fromKey(key: String) =
                map[key] ?: throw IllegalArgumentException("Invalid EquipmentType for key: $key")
        }
    }
}
