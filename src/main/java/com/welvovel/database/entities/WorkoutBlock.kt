package com.welvovel.database.entities

import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne
import java.time.Instant
import java.util.UUID

/**
 * A block of normatives (intensity, volume, exertion ...) of a workout item, or of a finished
 * session.
 */
@Entity
data class WorkoutBlock(
    var order: Int = 0
) : DataSyncEntity() {

    /**
     * Not persisted; ObjectBox sets it to resolve this entity's relations.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    lateinit var workoutItem: ToOne<WorkoutItem>

    lateinit var workoutSession: ToOne<WorkoutSession>

    lateinit var account: ToOne<Account>

    @Backlink(to = "block")
    lateinit var normativa: ToMany<Normative>

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        workoutItem = ToOne(this, WorkoutBlock_.workoutItem)
        workoutSession = ToOne(this, WorkoutBlock_.workoutSession)
        account = ToOne(this, WorkoutBlock_.account)
        normativa = ToMany(this, WorkoutBlock_.normativa)
    }

    /**
     * Builds a new, unsaved block for the given item (none when null), with the same account and a
     * copy of each normative; it gets a fresh serverId and new timestamps.
     */
    fun createCopy(item: WorkoutItem?): WorkoutBlock {
        val workoutBlock = WorkoutBlock(this.order)
        workoutBlock.workoutItem.target = item
        workoutBlock.account.target = this.account.target
        workoutBlock.serverId = UUID.randomUUID()
        workoutBlock.createdAt = Instant.now()
        workoutBlock.updatedAt = Instant.now()
        workoutBlock.deleted = false
        normativa.filter { !it.deleted }.forEach { workoutBlock.normativa.add(it.createCopy(workoutBlock)) }
        return workoutBlock
    }
}
