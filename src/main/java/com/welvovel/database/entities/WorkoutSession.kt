/*
 * Holds one persisted workout session, meaning a measured value, a user-entered value, a trend and
 * a state, and links it to its sets, blocks, item, summary, regression models and account through
 * ObjectBox relations. Most computed results walk the `sets` relation: loads, volume, energy and
 * completion are derived from sets and their reps. Only `sortedSets(states)` and the methods built
 * on it drop sets flagged deleted. `objectCopy` hands the same relation objects to the copy.
 */
package com.welvovel.database.entities

import com.welvovel.database.DatabaseEntityCopyable
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne
import java.time.Instant
import java.util.UUID

/**
 * Represents a session of a workout item.
 */
@Entity
data class WorkoutSession(
    @Transient var duration: Double = 0.0,
    var value: Double = 0.0,
    var valueUser: Double = 0.0,
    var trend: Double = 0.0,
    @Transient var active: Boolean = false,
    var goal: String? = null,
    var order: Int = 0,
    var note: String? = null,
    var state: Int = 0,

    // link
    var workoutId: UUID? = null,
    var created: Instant = Instant.now()
) : DataSyncEntity(), DatabaseEntityCopyable<WorkoutSession> {
    /**
     * Not persisted; ObjectBox sets it to resolve this entity's relations.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    // References

    @JvmField
    var account: ToOne<Account> = ToOne(this, WorkoutSession_.account)
    var workoutBlocks: ToMany<WorkoutBlock> = ToMany(this, WorkoutSession_.workoutBlocks)
        private set
    var workoutItem: ToOne<WorkoutItem> = ToOne(this, WorkoutSession_.workoutItem)
        private set
    var workoutSummary: ToOne<WorkoutSummary> = ToOne(this, WorkoutSession_.workoutSummary)
        private set
    var regressions: ToMany<WorkoutSessionRegressionModel> =
        ToMany(this, WorkoutSession_.regressions)
        private set
    @JvmField
    var sets: ToMany<WorkoutSessionSet> = ToMany(this, WorkoutSession_.sets)

    /**
     * Equality compares `id` and the constructor fields except `duration`, `goal` and `workoutId`.
     * Relations are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WorkoutSession

        if (id != other.id) return false
        if (value != other.value) return false
        if (valueUser != other.valueUser) return false
        if (trend != other.trend) return false
        if (active != other.active) return false
        if (order != other.order) return false
        if (note != other.note) return false
        if (state != other.state) return false
        if (created != other.created) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + valueUser.hashCode()
        result = 31 * result + trend.hashCode()
        result = 31 * result + active.hashCode()
        result = 31 * result + order.hashCode()
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + state.hashCode()
        result = 31 * result + created.hashCode()
        return result
    }

    override fun toString(): String {
        return "WorkoutSession(value=$value, valueUser=$valueUser, trend=$trend, active=$active, order=$order, note=$note, state=$state, created=$created)"
    }


    /**
     * `copy()` only carries constructor parameters, so the relations and the `id` and sync fields
     * declared outside the constructor are reassigned by hand. The copy then shares the same
     * ToOne/ToMany instances as the original.
     */
    override fun objectCopy(): WorkoutSession {
        val model = copy()
        model.sets = sets
        model.regressions = regressions
        model.workoutSummary = workoutSummary
        model.workoutBlocks = workoutBlocks
        model.workoutItem = workoutItem
        model.createdAt = createdAt
        model.deleted = deleted
        model.updatedAt = updatedAt
        model.account = account
        model.id = id
        model.serverId = serverId
        model.uncommitted = uncommitted
        return model
    }

    /**
     * Reads every set, deleted ones included. Returns 0.0 when there are no sets.
     */
    fun loadMaximum(): Double {
        return sets.maxOfOrNull { it.load } ?: 0.0
    }

    /**
     * Only completed, non-deleted sets count, each as load times rep count. For example, 50 × 5
     * reps plus 60 × 3 reps gives 430.
     */
    fun volume(): Double {
        return sortedSets(listOf(SetState.Completed)).sumOf { it.load * it.reps.size }
    }

    /**
     * Sums average power times duration over the reps of every set, deleted sets included.
     */
    fun energy(): Double {
        return flatMapReps().sumOf { rx -> rx.powerAvg() * rx.duration }
    }

    /**
     * Orders by the raw state number ascending, and within one state by `created` ascending. A
     * null `created` is read as the current time, so it lands last in its state group.
     */
    fun sortedSets(): List<WorkoutSessionSet> {
        val now = Instant.now()
        return this.sets.toList().filter { !it.deleted }.sortedWith { p1, p2 ->
            when {
                p1.state == p2.state -> {
                    (p1.created ?: now).compareTo(p2.created ?: now)
                }

                else -> p1.state.compareTo(p2.state)
            }
        }
    }

    /**
     * Keeps non-deleted sets whose state maps to one of `states`, ordered by `order`.
     */
    fun sortedSets(states: List<SetState>): List<WorkoutSessionSet> =
        sets.filter { !it.deleted && states.contains(SetState.fromValue(it.state)) }
            .sortedBy { it.order }

    /**
     * A null anywhere in the summary→exercise chain makes the condition false, which falls back to
     * `value`. `valueUser` is used only when the exercise allows overwriting and it is above 0.
     */
    fun valueDisplay(): Double {
        if (workoutSummary.target?.exercise?.target?.isUserValueOverwritable() == true &&
            valueUser > 0.0
        ) return valueUser
        return value
    }

    fun flatMapReps(): List<WorkoutSessionRep> {
        return this.sets.flatMap { it.reps }
    }

    fun hasVideo(): Boolean {
        return flatMapReps().any { it.clientVideoPath != null }
    }

    /**
     * Reuses the first model with a matching key. Otherwise a new one gets fresh timestamps, a
     * random `serverId`, a link back to this session and this session's account, and is added to
     * `regressions`.
     */
    fun getOrCreateModel(forKey: String): WorkoutSessionRegressionModel {
        return model(forKey) ?: WorkoutSessionRegressionModel().also {
            it.createdAt = Instant.now()
            it.updatedAt = Instant.now()
            it.serverId = UUID.randomUUID()
            it.key = forKey
            it.workoutSession.target = this
            it.account.target = this.account.target
            this.regressions.add(it)
        }
    }

    fun model(forKey: String): WorkoutSessionRegressionModel? {
        return regressions.find { it.key == forKey }
    }

    /**
     * Compares the item's target set count with the number of completed working sets that have at
     * least one rep. A target of 4 is met by 4 or more such sets. A target of 0 never counts as
     * complete.
     */
    fun checkCompletion(): Boolean {
        val workoutSets = this.workoutItem.target.targetSets()
        val sessionSets = this.sortedSets(listOf(SetState.Completed)).filter {
            it.isWorkingSet &&
                    it.reps.size > 0
        }.size
        if (workoutSets in 1..sessionSets) return true
        return false
    }

    /**
     * Gets the total of the "volume" normatives of the workout blocks.
     */
    fun targetSets(): Int {
        // Returns 0 early when no block has a "volume" normative. Otherwise the values are summed
        // and converted with `toInt`; for example, 3 and 4 give 7.
        return workoutBlocks.filter { !it.deleted }.flatMap { it.normativa }.filter { !it.deleted && it.key == "volume" }
            .ifEmpty { return 0 }.map { it.value }.reduce { val1, val2 -> val1 + val2 }.toInt()
    }

    /**
     * Estimated RM - 1; same as value.
     */
    fun estimatedRm1(): Double {
        return value
    }

    /**
     * Returns the stored `value`, as `estimatedRm1` and `jumpHeightMaximum` also do.
     */
    fun forceMaximum(): Double {
        return value
    }

    fun jumpHeightMaximum(): Double {
        return value
    }
}
