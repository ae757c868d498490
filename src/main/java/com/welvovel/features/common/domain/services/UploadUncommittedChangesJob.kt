/*
 * Builds one sync payload from locally changed workout data and sends it through the given
 * ServerAPI. Each upsert list may be null and is read as empty, and entities flagged deleted are
 * dropped from it. Deletions are sent by server id alone. Regressions have no list of their own:
 * they are gathered from the sessions and summaries that hold them. Both halves go into a single
 * ClientSyncDTO, so one pushData call carries every change, and its Response is passed back to the
 * caller unchanged.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.dtos.ClientSyncDTO
import com.example.core.serverapi.dtos.DeleteClientSyncDTO
import com.example.core.serverapi.dtos.UpsertClientSyncDTO
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.database.entities.WorkoutSummary

import retrofit2.Response

/**
 * Pushes all locally uncommitted upserts and deletions to the server in a single sync request.
 */
class UploadUncommittedChangesJob(
    val service: WorkoutService,
    private val uncommittedWorkouts: List<Workout>?,
    private val uncommittedWorkoutItems: List<WorkoutItem>?,
    private val uncommittedWorkoutBlocks: List<WorkoutBlock>?,
    private val uncommittedNormativa: List<Normative>?,
    private val uncommittedWorkoutSessions: List<WorkoutSession>?,
    private val uncommittedWorkoutSets: List<WorkoutSessionSet>?,
    private val uncommittedWorkoutReps: List<WorkoutSessionRep>?,
    private val uncommittedWorkoutSummaries: List<WorkoutSummary>?,
    private val deletedWorkouts: List<Workout>,
    private val deletedItems: List<WorkoutItem>,
    private val deletedBlocks: List<WorkoutBlock>,
    private val deletedSummaries: List<WorkoutSummary>,
    private val deletedSessions: List<WorkoutSession>,
    private val deletedNormativa: List<Normative>,
    private val deletedSets: List<WorkoutSessionSet>,
    private val deletedReps: List<WorkoutSessionRep>
) {
    /**
     * All DTO mapping happens before the network call, so a failure while building the payload
     * (such as a missing server id) means no request is made.
     */
    suspend operator fun invoke(api: ServerAPI): Response<Unit> {

        // The filter keeps upserts and deletes apart: an entity that is both uncommitted and
        // flagged deleted is left out here. A null list becomes an empty list rather than a
        // skipped field.
        val uncommittedWorkoutsDTOs = service.workoutDTOMapper.toUpsertDTO(
            uncommittedWorkouts?.filter { !it.deleted } ?: emptyList()
        )

        val uncommittedWorkoutItemsDTOs = service.workoutItemDTOMapper.toUpsertDTO(
            uncommittedWorkoutItems?.filter { !it.deleted } ?: emptyList()
        )

        val uncommittedWorkoutBlocksDTOs = service.workoutBlockDTOMapper.toUpsertDTO(
            uncommittedWorkoutBlocks?.filter { !it.deleted } ?: emptyList()
        )

        val uncommittedNormativaDTOs = service.normativeDTOMapper.toUpsertDTO(
            uncommittedNormativa?.filter { !it.deleted } ?: emptyList()
        )

        val uncommittedSessionsDTOs = service.workoutSessionDTOMapper.toUpsertDTO(
            uncommittedWorkoutSessions?.filter { !it.deleted } ?: emptyList()
        )

        // Session regressions come from the non-deleted sessions only, and each regression's own
        // deleted flag is checked too. For example, with three sessions where one is deleted and
        // the other two hold two regressions and one regression, one of them deleted, this yields
        // two regression DTOs.
        val uncommittedRegressionsDTOs = service.workoutSessionRegressionDTOMapper.toUpsertDTO(
            uncommittedWorkoutSessions?.filter { !it.deleted }?.flatMap {
                it.regressions.filter { r -> !r.deleted }
            } ?: emptyList()
        )

        val uncommittedSetsDTOs = service.workoutSetDTOMapper.toUpsertDTO(
            uncommittedWorkoutSets?.filter { !it.deleted } ?: emptyList())

        val uncommittedRepsDTOs = service.workoutRepDTOMapper.toUpsertDTO(
            uncommittedWorkoutReps?.filter { !it.deleted } ?: emptyList())

        val uncommittedSummariesDTOs = service.workoutSummaryDTOMapper.toUpsertDTO(
            uncommittedWorkoutSummaries?.filter { !it.deleted } ?: emptyList())

        // Same two-level filter as for session regressions, applied to the regressions nested in
        // summaries.
        val uncommittedSummaryRegressionsDTOs = service.workoutSummaryRegressionDTOMapper.toUpsertDTO(
            uncommittedWorkoutSummaries?.filter { !it.deleted }?.flatMap {
                it.regressions.filter { r -> !r.deleted }
            } ?: emptyList()
        )

        // Every upsert category is always present in the payload, possibly as an empty list.
        val uncommittedDTOs = UpsertClientSyncDTO(
            workouts = uncommittedWorkoutsDTOs,
            workoutItems = uncommittedWorkoutItemsDTOs,
            workoutSummaries = uncommittedSummariesDTOs,
            workoutSummaryRegressions = uncommittedSummaryRegressionsDTOs,
            workoutItemBlocks = uncommittedWorkoutBlocksDTOs,
            normativa = uncommittedNormativaDTOs,
            workoutSessions = uncommittedSessionsDTOs,
            workoutSessionRegressions = uncommittedRegressionsDTOs,
            workoutSets = uncommittedSetsDTOs,
            workoutReps = uncommittedRepsDTOs
        )

        // Each `!!` requires every entity in the delete lists to already have a serverId; one null
        // throws a NullPointerException before anything is sent. Regressions of deleted summaries
        // and sessions are added by id whatever their own deleted flag.
        val uncommittedDeletes = DeleteClientSyncDTO(
            workoutIds = deletedWorkouts.map { w -> w.serverId!! },
            workoutItemIds = deletedItems.map { it.serverId!! },
            workoutBlockIds = deletedBlocks.map { it.serverId!! },
            workoutSummaryIds = deletedSummaries.map { it.serverId!! },
            workoutSummaryRegressionIds = deletedSummaries.flatMap { it.regressions }.map { it.serverId!! },
            workoutSessionRegressionIds = deletedSessions.flatMap { it.regressions }.map { it.serverId!! },
            normativeIds = deletedNormativa.map { it.serverId!! },
            workoutSessionIds = deletedSessions.map { it.serverId!! },
            workoutSetIds = deletedSets.map { it.serverId!! },
            workoutRepIds = deletedReps.map { it.serverId!! }
        )

        // The upserts and deletes built above are combined here so one request carries both.
        val pushChangesDTO = ClientSyncDTO(
            upsert = uncommittedDTOs,
            delete = uncommittedDeletes
        )

        // A server-side failure is not raised here; the caller must check the Response for
        // success.
        return api.pushData(pushChangesDTO)
    }
}
