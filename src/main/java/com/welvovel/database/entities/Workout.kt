package com.welvovel.database.entities

import com.welvovel.database.DatabaseEntityCopyable
import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne
import java.time.Instant
import java.util.UUID

/**
 * A workout template, an active or completed workout, or a scheduled event, told apart by
 * [state] (see [WorkoutState]). Its items hold the exercises in [WorkoutItem.order].
 */
@Entity
data class Workout(
    var availableDays: Int? = null,
    var name: String = "",
    var note: String? = null,
    var derivedFrom: UUID? = null,
    var scheduledDate: Instant? = null,
    var state: Int = WorkoutState.Template.value,
    var created: Instant = Instant.now()
) : DataSyncEntity(), DatabaseEntityCopyable<Workout> {

    /**
     * Not persisted; ObjectBox sets it to resolve this entity's relations.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    /**
     * User.workouts is the other side of this relation.
     */
    lateinit var owner: ToOne<User>

    lateinit var account: ToOne<Account>

    lateinit var participants: ToMany<User>

    @Backlink(to = "workout")
    lateinit var workoutItems: ToMany<WorkoutItem>

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        owner = ToOne(this, Workout_.owner)
        account = ToOne(this, Workout_.account)
        participants = ToMany(this, Workout_.participants)
        workoutItems = ToMany(this, Workout_.workoutItems)
    }

    /**
     * copy() only carries the constructor fields, so the relations, id and sync fields are set by
     * hand; the copy shares the relation objects with this workout.
     */
    override fun objectCopy(): Workout {
        val copy = copy()
        copy.owner = owner
        copy.account = account
        copy.participants = participants
        copy.workoutItems = workoutItems
        copy.createdAt = createdAt
        copy.updatedAt = updatedAt
        copy.deleted = deleted
        copy.uncommitted = uncommitted
        copy.serverId = serverId
        copy.id = id
        return copy
    }

    /**
     * Items not flagged deleted, by their order.
     */
    fun sortedItems(): List<WorkoutItem> =
        workoutItems.filter { !it.deleted }.sortedBy { it.order }

    /**
     * True when every session of every item has reached its target sets (see
     * [WorkoutSession.checkCompletion]).
     */
    fun checkCompletion(): Boolean =
        sortedItems().all { item -> item.sortedSessions().all { it.checkCompletion() } }
}
