/*
 * Streams completed, non-deleted sets for one user and exercise into the given collector, limited
 * to the app's own tracking source and to sessions created within a date range. An ObjectBox query
 * filters the sets directly, then follows links from set to session to summary to user and
 * exercise. Errors from the query flow go to CompletedSetsErrorHandler, and the flow is wrapped in
 * CompletedSetsFlow before emitAll forwards it.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Exercise_
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.SetTrackingSource
import com.welvovel.database.entities.User_
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.database.entities.WorkoutSessionSet_
import com.welvovel.database.entities.WorkoutSession_
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.database.entities.WorkoutSummary_
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import java.util.Date

public suspend fun BaseService<*>.collectCompletedSetsSelectAll(
    fromDateJava: Date,
    endDateJava: Date,
    workoutSummary: WorkoutSummary,
    collector: FlowCollector<Ok<List<WorkoutSessionSet>>>,
    settings: LocalSessionSettings
) {
    val setBox = boxStore.boxFor(WorkoutSessionSet::class.java)

    // Completed sets of sessions created in the date range whose summary matches the given user and exercise
    val query = setBox.query {
        equal(WorkoutSessionSet_.deleted, false)
        equal(WorkoutSessionSet_.state, SetState.Completed.value.toLong())
        equal(WorkoutSessionSet_.trackingSource, SetTrackingSource.Welvovel.value.toLong())
        // The user and exercise links both hang off this one summary builder, so a set matches
        // only if the same summary carries both ids.
        val summaryBuilder = link(WorkoutSessionSet_.workoutSession)
            .apply(WorkoutSession_.created.between(fromDateJava, endDateJava))
            .link(WorkoutSession_.workoutSummary)
        summaryBuilder.link(WorkoutSummary_.user)
            .apply(User_.id.equal(workoutSummary.user.target.id))
        summaryBuilder.link(WorkoutSummary_.exercise)
            .apply(Exercise_.id.equal(workoutSummary.exercise.target.id))
    }

    // emitAll suspends until the wrapped flow completes, forwarding every value it emits.
    collector.emitAll(
        query.asFlow()
            .catch { with(CompletedSetsErrorHandler(this@collectCompletedSetsSelectAll)) { onError(it) } }
            .let { flow -> CompletedSetsFlow(flow, this@collectCompletedSetsSelectAll) }
    )
}
