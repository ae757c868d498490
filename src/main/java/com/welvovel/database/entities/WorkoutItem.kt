package com.welvovel.database.entities

import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne
import java.time.Instant
import java.util.UUID

/**
 * One exercise of a workout with its goal; its blocks hold the normatives, its sessions the
 * athletes' results.
 */
@Entity
data class WorkoutItem(
    var goal: String? = null,
    var order: Short = 0,
    var note: String? = null,
    var videoLink: String? = null
) : DataSyncEntity() {

    /**
     * Not persisted; ObjectBox sets it to resolve this entity's relations.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    lateinit var workout: ToOne<Workout>

    lateinit var exercise: ToOne<Exercise>

    lateinit var account: ToOne<Account>

    lateinit var sessions: ToMany<WorkoutSession>

    @Backlink(to = "workoutItem")
    lateinit var blocks: ToMany<WorkoutBlock>

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        workout = ToOne(this, WorkoutItem_.workout)
        exercise = ToOne(this, WorkoutItem_.exercise)
        account = ToOne(this, WorkoutItem_.account)
        sessions = ToMany(this, WorkoutItem_.sessions)
        blocks = ToMany(this, WorkoutItem_.blocks)
    }

    /**
     * Sessions not flagged deleted, by their order.
     */
    fun sortedSessions(): List<WorkoutSession> =
        sessions.filter { !it.deleted }.sortedBy { it.order }

    /**
     * Blocks not flagged deleted, by their order.
     */
    fun sortedBlocks(): List<WorkoutBlock> =
        blocks.filter { !it.deleted }.sortedBy { it.order }

    /**
     * Gets the total of the "volume" normatives of the item's blocks; 0 when there is none.
     */
    fun targetSets(): Int =
        blocks.filter { !it.deleted }.flatMap { it.normativa }.filter { !it.deleted && it.key == "volume" }.sumOf { it.value }.toInt()

    /**
     * Builds a new, unsaved item for another workout, with the same exercise and account and a copy
     * of each block (see [WorkoutBlock.createCopy]); it gets a fresh serverId and new timestamps.
     * Sessions are not copied.
     */
    fun createCopy(workout: Workout): WorkoutItem {
        val workoutItem = WorkoutItem(this.goal, this.order, this.note, this.videoLink)
        workoutItem.workout.target = workout
        workoutItem.exercise.target = this.exercise.target
        workoutItem.account.target = this.account.target
        workoutItem.serverId = UUID.randomUUID()
        workoutItem.createdAt = Instant.now()
        workoutItem.updatedAt = Instant.now()
        workoutItem.deleted = false
        sortedBlocks().forEach { workoutItem.blocks.add(it.createCopy(workoutItem)) }
        return workoutItem
    }
}
