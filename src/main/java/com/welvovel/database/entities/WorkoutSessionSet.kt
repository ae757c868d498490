/*
 * Stores one set of a workout session as an ObjectBox entity, with its load, targets, exertion
 * ratings and links to its reps, account and session. The set's values are constructor properties,
 * while the relations are declared in the body. As a result, copy(), equals and hashCode see only
 * the constructor properties, and objectCopy re-attaches the body fields afterward. Rep helpers
 * filter the backlinked reps by their deleted flag, and rir() picks which exertion rating counts.
 */
package com.welvovel.database.entities

import com.welvovel.database.DatabaseEntityCopyable

import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

import java.time.Instant

@Entity
data class WorkoutSessionSet(
    var isWorkingSet: Boolean = true,
    var load: Double = 0.0,
    var order: Int? = null,
    var state: Int = 0,
    @Transient var targetLoad: Double? = 0.0,
    var intensityTargetKey: String? = null,
    var intensityTarget: Double? = null,
    var exertionTargetKey: String? = null,
    var exertionTarget: Double? = null,
    var exertionRatingUser: Double? = -2.0,
    var exertionRatingKey: String? = null,
    var exertionRating: Double? = null,
    var repCountTarget: Int? = null,
    var created: Instant? = null,
    var trackingSource: Int = 0,
) : DataSyncEntity(), DatabaseEntityCopyable<WorkoutSessionSet>
{
    /**
     * Not persisted; ObjectBox sets it to resolve this entity's relations.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    /**
     * ObjectBox fills this from the reps that point back to this set. The private setter means
     * only this class, here objectCopy, can reassign it.
     */
    @Backlink
    lateinit var reps: ToMany<WorkoutSessionRep>
        private set
    lateinit var account: ToOne<Account>
    lateinit var workoutSession: ToOne<WorkoutSession>
        private set

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        reps = ToMany(this, WorkoutSessionSet_.reps)
        account = ToOne(this, WorkoutSessionSet_.account)
        workoutSession = ToOne(this, WorkoutSessionSet_.workoutSession)
    }

    fun delete() {

    }

    /**
     * Stricter than sortedReps: it drops reps that fail isValid() as well as deleted ones, and
     * keeps backlink order.
     */
    fun validReps(): List<WorkoutSessionRep> {
        return reps.filter { it.isValid && !it.deleted }
    }

    /**
     * Compares id and every constructor value, but not deleted, timestamps or relations, so
     * objects differing only in those are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WorkoutSessionSet

        if (id != other.id) return false
        if (isWorkingSet != other.isWorkingSet) return false
        if (load != other.load) return false
        if (order != other.order) return false
        if (state != other.state) return false
        if (targetLoad != other.targetLoad) return false
        if (intensityTargetKey != other.intensityTargetKey) return false
        if (intensityTarget != other.intensityTarget) return false
        if (exertionTargetKey != other.exertionTargetKey) return false
        if (exertionTarget != other.exertionTarget) return false
        if (exertionRatingUser != other.exertionRatingUser) return false
        if (exertionRatingKey != other.exertionRatingKey) return false
        if (exertionRating != other.exertionRating) return false
        if (repCountTarget != other.repCountTarget) return false
        if (created != other.created) return false
        if (trackingSource != other.trackingSource) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + isWorkingSet.hashCode()
        result = 31 * result + load.hashCode()
        result = 31 * result + (order?.hashCode() ?: 0)
        result = 31 * result + state.hashCode()
        result = 31 * result + (targetLoad?.hashCode() ?: 0)
        result = 31 * result + (intensityTargetKey?.hashCode() ?: 0)
        result = 31 * result + (intensityTarget?.hashCode() ?: 0)
        result = 31 * result + (exertionTargetKey?.hashCode() ?: 0)
        result = 31 * result + (exertionTarget?.hashCode() ?: 0)
        result = 31 * result + (exertionRatingUser?.hashCode() ?: 0)
        result = 31 * result + (exertionRatingKey?.hashCode() ?: 0)
        result = 31 * result + (exertionRating?.hashCode() ?: 0)
        result = 31 * result + (repCountTarget?.toInt() ?: 0)
        result = 31 * result + (created?.hashCode() ?: 0)
        result = 31 * result + trackingSource.hashCode()
        return result
    }

    override fun toString(): String {
        return "WorkoutSessionSet(id=$id" +
                ",isWorkingSet=$isWorkingSet" +
                ", load=$load" +
                ", order=$order" +
                ", state=$state" +
                ", targetLoad=$targetLoad" +
                ", intensityTargetKey=$intensityTargetKey" +
                ", intensityTarget=$intensityTarget" +
                ", exertionTargetKey=$exertionTargetKey" +
                ", exertionTarget=$exertionTarget" +
                ", exertionRatingUser=$exertionRatingUser" +
                ", exertionRatingKey=$exertionRatingKey" +
                ", exertionRating=$exertionRating" +
                ", repCountTarget=$repCountTarget" +
                ", created=$created" +
                ")"
    }

    /**
     * copy() clones only constructor properties, so id, base-class fields and relations are copied
     * by hand. The new object then shares the same ToOne and ToMany instances.
     */
    override fun objectCopy(): WorkoutSessionSet {
        return this.copy().also { new ->
            new.reps = reps
            new.workoutSession = workoutSession
            new.createdAt = createdAt
            new.deleted = deleted
            new.updatedAt = updatedAt
            new.account = account
            new.id = id
            new.serverId = serverId
            new.uncommitted = uncommitted
        }
    }

    /**
     * Treats a missing order as 1: null gives 1, while 3 gives 3.
     */
    fun setOrder(): Int {
        return this.order ?: 1
    }

    // A user rating of -1.0 falls back to exertionRating; negative or missing ratings give -1.0
    fun rir(): Double
    {
        // For example, exertionRatingUser -1.0 with exertionRating 2.0 gives 2.0, and
        // exertionRatingUser 3.0 gives 3.0.
        var result = -1.0
        if(exertionRatingUser == -1.0)
        {
            this.exertionRating?.let {
                if(it >= 0)
                    result = it
            }
        }
        else
        {
            this. exertionRatingUser?.let {
                if(it >= 0) result = it
            }
        }
        return result
    }

    /**
     * Drops deleted reps only; reps with equal created values keep their relative order, since
     * Kotlin's sort is stable.
     */
    fun sortedReps(asc: Boolean = true): List<WorkoutSessionRep> {
        return if(asc) reps.filter{!it.deleted}.sortedBy{ it.created } else reps.filter{!it.deleted}.sortedByDescending{ it.created }
    }

    fun hasVideo(): Boolean {
        return this.reps.mapNotNull{it.clientVideoPath}.isNotEmpty()
    }
}
