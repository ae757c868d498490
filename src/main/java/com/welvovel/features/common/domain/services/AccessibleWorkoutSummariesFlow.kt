/*
 * Filters each list from an upstream summary flow down to summaries the scoped entity may see that
 * still keep at least one non-deleted workout session; a null list is emitted as an empty list.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Group
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.User
import com.welvovel.database.entities.WorkoutSummary

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Scopes a workout summary stream to records that the current entity may see.
 */
class AccessibleWorkoutSummariesFlow(
    private val upstream: Flow<List<WorkoutSummary>?>,
    private val scopedEntity: LocalAccessEntity
) : Flow<List<WorkoutSummary>> {
    override suspend fun collect(collector: FlowCollector<List<WorkoutSummary>>) {
        upstream.collect { summaries ->
            collector.emit(
                summaries?.filter(::isAccessibleSummary)
                    ?.filter { summary -> summary.workoutSessions.any { !it.deleted } }
                    .orEmpty()
            )
        }
    }

    /**
     * A User sees its own summaries, those of its assigned users and those of members of any group
     * it administers; any other entity is cast to Group and sees only its members' summaries.
     */
    private fun isAccessibleSummary(summary: WorkoutSummary): Boolean = when (scopedEntity) {
        is User -> summary.user.target == scopedEntity ||
            scopedEntity.assignedUsers.contains(summary.user.target) ||
            scopedEntity.adminIn.flatMap { it.members }.contains(summary.user.target)

        else -> (scopedEntity as Group).members.contains(summary.user.target)
    }
}
