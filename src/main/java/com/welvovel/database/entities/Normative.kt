/*
 * ObjectBox entity holding a keyed, ordered value with a type and unit, tied to an Account and a
 * WorkoutBlock by ToOne relations built in init. objectCopy keeps the identity and sync fields,
 * while createCopy makes a new record for another block.
 */
package com.welvovel.database.entities

import com.welvovel.database.DatabaseEntityCopyable
import io.objectbox.BoxStore
import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToOne
import java.time.Instant
import java.util.UUID

@Entity
@BaseEntity
data class Normative(
    var automatic: Boolean? = null,
    var key: String = "",
    var order: Int = 0,
    var type: String = "",
    var unit: String = "",
    var value: Double = 0.0,
) : DataSyncEntity(), DatabaseEntityCopyable<Normative> {
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    lateinit var account: ToOne<Account>

    lateinit var block: ToOne<WorkoutBlock>
        private set

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        account = ToOne(this, Normative_.account)
        block = ToOne(this, Normative_.block)
    }

    /**
     * Ignores id, serverId, timestamps and both relations, so copies of one normative compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Normative

        if (automatic != other.automatic) return false
        if (key != other.key) return false
        if (order != other.order) return false
        if (unit != other.unit) return false
        if (type != other.type) return false
        return value == other.value
    }

    /**
     * copy() carries only constructor fields and builds new relations in init, so this reassigns
     * the original's ToOne holders and the base fields, keeping the same id and serverId.
     */
    override fun objectCopy(): Normative {
        val copy = this.copy()
        copy.block = this.block
        copy.account = this.account
        copy.createdAt = this.createdAt
        copy.deleted = this.deleted
        copy.updatedAt = this.updatedAt
        copy.account = this.account
        copy.id = this.id
        copy.serverId = this.serverId
        copy.uncommitted = this.uncommitted
        return copy
    }

    /**
     * Unlike objectCopy, this gives a new random serverId, current timestamps and deleted false,
     * and leaves id and uncommitted unset. Block points at workoutBlock, while the account target
     * is shared.
     */
    fun createCopy(workoutBlock: WorkoutBlock): Normative {
        val normative = Normative(this.automatic, this.key, this.order, this.type, this.unit, this.value)
        normative.block.target = workoutBlock
        normative.account.target = this.account.target
        normative.serverId = UUID.randomUUID()
        normative.createdAt = Instant.now()
        normative.updatedAt = Instant.now()
        normative.deleted = false
        return normative
    }
}
