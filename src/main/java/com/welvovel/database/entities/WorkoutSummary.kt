package com.welvovel.database.entities

import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

/**
 * The running value and trend of one user in one exercise, over all of that user's sessions of
 * the exercise.
 */
@Entity
data class WorkoutSummary(
    var value: Double = 0.0,
    var trend: Double = 0.0,
    var distanceThreshold: Double? = null
) : DataSyncEntity() {

    /**
     * Not persisted; ObjectBox sets it to resolve this entity's relations.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    lateinit var user: ToOne<User>

    lateinit var exercise: ToOne<Exercise>

    lateinit var account: ToOne<Account>

    @Backlink(to = "workoutSummary")
    lateinit var workoutSessions: ToMany<WorkoutSession>
        private set

    @Backlink(to = "summary")
    lateinit var regressions: ToMany<WorkoutSummaryRegressionModel>
        private set

    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        user = ToOne(this, WorkoutSummary_.user)
        exercise = ToOne(this, WorkoutSummary_.exercise)
        account = ToOne(this, WorkoutSummary_.account)
        workoutSessions = ToMany(this, WorkoutSummary_.workoutSessions)
        regressions = ToMany(this, WorkoutSummary_.regressions)
    }

    /**
     * The regression model stored under [forKey], if there is one.
     */
    fun model(forKey: String): WorkoutSummaryRegressionModel? =
        regressions.find { it.key == forKey }

    /**
     * Completed sessions not flagged deleted, oldest first.
     */
    fun sortedSessionsCompleted(): List<WorkoutSession> =
        workoutSessions.filter { !it.deleted && it.state == SessionState.Completed.value }
            .sortedBy { it.created }
}
