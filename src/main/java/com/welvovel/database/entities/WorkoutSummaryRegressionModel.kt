package com.welvovel.database.entities

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToOne

/**
 * Coefficients a0, a1 and a2 are kept with r2 and ymin per key for a workout summary; ymin alone
 * is nullable.
 */
@Entity
data class WorkoutSummaryRegressionModel(
    var a0: Double = 0.0, var a1: Double = 0.0, var a2: Double = 0.0,
    var key: String = "", var r2: Double = 0.0,
    var ymin: Double? = 0.0
) : DataSyncEntity() {
    /** For internal ObjectBox use only to enable lazy loading. */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    /** To-one relation to account */
    @JvmField
    var account: ToOne<Account> = ToOne(this, WorkoutSummaryRegressionModel_.account)

    /** To-one relation to summary */
    var summary: ToOne<WorkoutSummary> = ToOne(this, WorkoutSummaryRegressionModel_.summary)

}
