/*
 * Persists an ObjectBox entity holding six numeric and text values tied to one account and one
 * workout session, and offers objectCopy to duplicate it, including the fields that the data class
 * copy() leaves behind.
 */
package com.welvovel.database.entities

import com.welvovel.database.DatabaseEntityCopyable

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToOne

@Entity
data class WorkoutSessionRegressionModel(
    var a0: Double = 0.0, var a1: Double = 0.0, var a2: Double = 0.0,
    var key: String = "", var r2: Double = 0.0,
    var ymin: Double? = 0.0
) : DataSyncEntity(),
    DatabaseEntityCopyable<WorkoutSessionRegressionModel> {
    /** For internal ObjectBox use only to enable lazy loading. */
    @Transient
    @JvmField
    internal var __boxStore: BoxStore? = null
    /** To-one relation to account */
    var account: ToOne<Account> = ToOne(this, WorkoutSessionRegressionModel_.account)

    /** To-one relation to workoutSession */
    var workoutSession: ToOne<WorkoutSession> = ToOne(this, WorkoutSessionRegressionModel_.workoutSession)

    override fun objectCopy(): WorkoutSessionRegressionModel {
        // copy() duplicates only the constructor values, while inherited DataSyncEntity fields and
        // body-declared relations start from their defaults, so the lines below restore them.
        val workoutSessionRegressionModel = copy()
        // Assigns the same ToOne instances, so the copy shares this object's relation holders
        // rather than getting fresh ones.
        workoutSessionRegressionModel.workoutSession = workoutSession
        workoutSessionRegressionModel.createdAt = this.createdAt
        workoutSessionRegressionModel.deleted = this.deleted
        workoutSessionRegressionModel.updatedAt = this.updatedAt
        workoutSessionRegressionModel.account = this.account
        workoutSessionRegressionModel.id = this.id
        workoutSessionRegressionModel.serverId = this.serverId
        workoutSessionRegressionModel.uncommitted = this.uncommitted

        return workoutSessionRegressionModel
    }
}
