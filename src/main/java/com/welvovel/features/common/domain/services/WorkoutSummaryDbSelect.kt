/*
 * Builds an ObjectBox query for non-deleted summaries of one exercise linked to one user id,
 * observes it as a flow, and forwards each result's first summary to the collector after it passes
 * through the service's database response handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.User_
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.database.entities.WorkoutSummary_
import com.welvovel.resources.common.defer

import io.objectbox.kotlin.query

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

/**
 * Emits the first non-deleted workout summary of the given exercise and user,
 * wrapped by the service's database response handler.
 */
class WorkoutSummaryDbSelect(
    private val service: BaseService<*>,
    private val exerciseId: Long,
    private val userId: Long,
) {
    suspend operator fun invoke(collector: FlowCollector<WorkoutSummary?>, settings: LocalSessionSettings) {
        // The link on WorkoutSummary_.user keeps only summaries whose related User has the given
        // id, alongside the deleted and exercise conditions.
        val query = service.boxStore.boxFor(WorkoutSummary::class.java).query {
            equal(WorkoutSummary_.deleted, false)
                .equal(WorkoutSummary_.exerciseId, exerciseId)
                .link(WorkoutSummary_.user)
                .apply(User_.id.equal(userId))
        }
        // Errors from the query flow go to handleException instead of reaching the collector
        // directly.
        val summaries = query
            .asFlow()
            .catch { e -> service.databaseResponseHandler.handleException(e) }
        // items!! requires the query flow to emit non-null lists; an empty result passes null to
        // handleSuccess.
        collector.emitAll(
            summaries
                .map { items ->
                    service.databaseResponseHandler.handleSuccess(items!!.firstOrNull())
                }
                .defer()
        )
    }
}
