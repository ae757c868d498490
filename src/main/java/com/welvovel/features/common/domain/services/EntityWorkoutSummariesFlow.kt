/*
 * Re-emits each upstream summary list keeping only non-deleted summaries whose user id (when
 * isUserEntity is true) or exercise id (otherwise) equals entityId; a null list stays null.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.User
import com.welvovel.database.entities.WorkoutSummary

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Keeps only non-deleted summaries that belong to the given user or exercise.
 */
class EntityWorkoutSummariesFlow(
    private val upstream: Flow<List<WorkoutSummary>?>,
    private val isUserEntity: Boolean,
    private val entityId: Long
) : Flow<List<WorkoutSummary>?> {
    override suspend fun collect(collector: FlowCollector<List<WorkoutSummary>?>) {
        // The deleted check runs first, so the user or exercise target is cast and read only for
        // non-deleted summaries; an empty filtered list is still emitted.
        upstream.collect { summaries ->
            collector.emit(
                summaries?.filter { summary ->
                    !summary.deleted && if (isUserEntity) {
                        (summary.user.target as User).id == entityId
                    } else {
                        (summary.exercise.target as Exercise).id == entityId
                    }
                }
            )
        }
    }
}
