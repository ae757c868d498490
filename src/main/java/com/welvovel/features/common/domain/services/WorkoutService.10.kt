package com.welvovel.features.common.domain.services

import com.example.core.serverapi.dtos.ClientSyncDTO
import com.example.core.serverapi.dtos.DeleteClientSyncDTO
import com.example.core.serverapi.dtos.UpsertClientSyncDTO
import com.example.core.serverapi.mapping.NormativeDTOMapper
import com.example.core.serverapi.mapping.SummaryRegressionDTOMapper
import com.example.core.serverapi.mapping.WorkoutBlockDTOMapper
import com.example.core.serverapi.mapping.WorkoutRepDTOMapper
import com.example.core.serverapi.mapping.WorkoutSessionDTOMapper
import com.example.core.serverapi.mapping.WorkoutSessionRegressionDTOMapper
import com.example.core.serverapi.mapping.WorkoutSetDTOMapper
import com.example.core.serverapi.mapping.WorkoutSummaryDTOMapper
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.onSuccess
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRegressionModel
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.database.entities.WorkoutSummaryRegressionModel
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.kotlin.boxFor
import javax.inject.Inject

@Module
class WorkoutService @Inject constructor(
    private val workoutBlockDTOMapper: WorkoutBlockDTOMapper,
    private val normativeDTOMapper: NormativeDTOMapper,
    private val workoutSessionDTOMapper: WorkoutSessionDTOMapper,
    private val workoutSessionRegressionDTOMapper: WorkoutSessionRegressionDTOMapper,
    private val workoutSetDTOMapper: WorkoutSetDTOMapper,
    private val workoutRepDTOMapper: WorkoutRepDTOMapper,
    private val workoutSummaryDTOMapper: WorkoutSummaryDTOMapper,
    private val workoutSummaryRegressionDTOMapper: SummaryRegressionDTOMapper,
) : AbstractDataSyncService<Workout>(), ApiInsertable, ChangesFetchable<Workout> {

    // Gathers the sessions and their child records, sends them to the server,
    // and then marks and stores them locally according to the outcome.
    suspend fun uploadWorkout(workoutSessions: List<WorkoutSession>): Result<Unit, ErrorInformation> {
        // An empty list still sends a payload with empty collections and still runs the local puts
        // on empty lists.
        val workout = workoutSessions

        // collecting all child records and linking them to their parents
        val workoutBlocks = workout.flatMap {
            // Each child gets its parent relation set before mapping, so the DTO mappers and the
            // later puts see the link even if it was not yet set on the child.
            it.workoutBlocks.map { block ->
                block.workoutSession.target = it
                block
            }
        }
        // Normativa are gathered through blocks, not sessions, so a normativa is uploaded only
        // when its block is reachable from one of the given sessions.
        val normativa = workoutBlocks.flatMap {
            it.normativa.map {normativa ->
                normativa.block.target = it
                normativa
            }
        }
        // Session regressions hang directly off the session, so they do not depend on the block or
        // set lists.
        val sessionRegressions = workout.flatMap {
            it.regressions.map {regression ->
                regression.workoutSession.target = it
                regression
            }
        }
        val sets = workout.flatMap {
            it.sets.map { set ->
                set.workoutSession.target = it
                set
            }
        }
        // Repetitions are gathered through sets in the same way; an empty set list yields no
        // repetitions.
        val repetitions = sets.flatMap {
            it.reps.map { rep ->
                rep.workoutSet.target = it
                rep
            }
        }

        // One entry per session, in session order, even when summaries repeat; both the upload DTO
        // list and the later put receive these duplicates.
        val summaries = workout.map { workoutSession ->
            val workoutSummary = workoutSession.workoutSummary.target
            // The check keeps the session from being added twice when several sessions share one
            // summary or a summary already lists it. Two sessions pointing at one summary still
            // yield that summary twice in the list, once per session.
            if (!workoutSummary.workoutSessions.contains(workoutSession))
                workoutSummary.workoutSessions.add(workoutSession)

            workoutSummary
        }
        // Summary regressions are collected per summary entry, so a summary listed twice
        // contributes its regressions twice.
        val summaryRegressions = summaries.flatMap {
            it.regressions.map {regression ->
                regression.summary.target = it
                regression
            }
        }


        // All DTOs are built inside the request block, so a mapping failure there is handled by
        // the request wrapper rather than escaping this method.
        val request = serverApiService.apiRequest {
            val workoutSessionsDTOs = workoutSessionDTOMapper.toUpsertDTO(workout)
            val workoutBlocksDTOs = workoutBlockDTOMapper.toUpsertDTO(workoutBlocks)
            val normativaDTO = normativeDTOMapper.toUpsertDTO(normativa)
            val regressionsDTO = workoutSessionRegressionDTOMapper.toUpsertDTO(sessionRegressions)
            val setsDTO = workoutSetDTOMapper.toUpsertDTO(sets)
            val repetitionsDTO = workoutRepDTOMapper.toUpsertDTO(repetitions)
            val summariesDTO = workoutSummaryDTOMapper.toUpsertDTO(summaries)
            val summaryRegressionsDTO = workoutSummaryRegressionDTOMapper.toUpsertDTO(summaryRegressions)


            // Everything travels in one payload with an empty delete section; the server accepts
            // or rejects the whole upload together.
            val clientSyncDTO = ClientSyncDTO(
                upsert = UpsertClientSyncDTO(
                    workoutSummaries = summariesDTO,
                    workoutSummaryRegressions = summaryRegressionsDTO,
                    workoutBlocks = workoutBlocksDTOs,
                    normativa = normativaDTO,
                    workoutSessions = workoutSessionsDTOs,
                    workoutSessionRegressions = regressionsDTO,
                    workoutSets = setsDTO,
                    workoutReps = repetitionsDTO,
                ),
                delete = DeleteClientSyncDTO()
            )

            // The result of this push decides which branch below runs and is what the method
            // returns.
            pushData(clientSyncDTO)
        }

        // Both branches store the same records in the same order; only the value given to the
        // uncommitted flags differs.
        when (request) {
            is Ok -> {
                // commit all of the data, as processing it was successful on the server
                workout.forEach { it.uncommitted = false }
                // The flags are cleared on every record before any put, so each row is stored
                // already marked as committed.
                workoutBlocks.forEach { it.uncommitted = false }
                normativa.forEach { it.uncommitted = false }
                sets.forEach { it.uncommitted = false }
                repetitions.forEach { it.uncommitted = false }
                sessionRegressions.forEach { it.uncommitted = false }
                summaries.forEach { it.uncommitted = false }
                summaryRegressions.forEach { it.uncommitted = false }

                // Each put is wrapped so an exception turns into an error result instead of
                // leaving the coroutine.
                val sessionsSaved: Result<Unit, ErrorInformation> = try {
                    databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutSession>().put(workout))
                } catch (e: Exception) {
                    databaseResponseHandler.handleException(e)
                }
                // Every later put runs only if the sessions were stored, so a failed session put
                // leaves all child records unsaved locally even though their flags were already
                // changed in memory.
                sessionsSaved.onSuccess {
                    val blocksSaved: Result<Unit, ErrorInformation> = try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutBlock>().put(workoutBlocks))
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                    // Normativa are written only after their blocks are stored, so the block
                    // targets set earlier point at persisted rows.
                    blocksSaved.onSuccess {
                        try {
                            databaseResponseHandler.handleSuccess(boxStore.boxFor<Normative>().put(normativa))
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }
                    }
                    val setsSaved: Result<Unit, ErrorInformation> = try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutSessionSet>().put(sets))
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                    // Repetitions depend on the set put in the same way; if sets fail, reps stay
                    // unsaved while the other branches still run.
                    setsSaved.onSuccess {
                        try {
                            databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutSessionRep>().put(repetitions))
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }
                    }
                    // Session regressions are written without a guard beyond the session put, and
                    // their result is discarded.
                    try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutSessionRegressionModel>().put(sessionRegressions))
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                    val summariesSaved: Result<Unit, ErrorInformation> = try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutSummary>().put(summaries))
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                    // Summary regressions follow the summary put; a failure there leaves these
                    // regressions unsaved and is not reported.
                    summariesSaved.onSuccess {
                        try {
                            databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutSummaryRegressionModel>().put(summaryRegressions))
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }
                    }
                }
            }
            is Err -> {
                // we uncommit all data to be processed the next time
                workout.forEach { it.uncommitted = true }
                // The flags are set on every gathered record before any put, so each stored row
                // carries the flag that matches this upload attempt.
                workoutBlocks.forEach { it.uncommitted = true }
                normativa.forEach { it.uncommitted = true }
                sets.forEach { it.uncommitted = true }
                repetitions.forEach { it.uncommitted = true }
                sessionRegressions.forEach { it.uncommitted = true }
                summaries.forEach { it.uncommitted = true }
                summaryRegressions.forEach { it.uncommitted = true }

                // making a decision to just persist uncommitted as unprocessed
                val sessionsSaved: Result<Unit, ErrorInformation> = try {
                    // The failed records are written back locally so they stay available to be
                    // sent on a later attempt.
                    databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutSession>().put(workout))
                } catch (e: Exception) {
                    databaseResponseHandler.handleException(e)
                }
                sessionsSaved.onSuccess {
                    val blocksSaved: Result<Unit, ErrorInformation> = try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutBlock>().put(workoutBlocks))
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                    blocksSaved.onSuccess {
                        try {
                            databaseResponseHandler.handleSuccess(boxStore.boxFor<Normative>().put(normativa))
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }
                    }
                    val setsSaved: Result<Unit, ErrorInformation> = try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutSessionSet>().put(sets))
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                    setsSaved.onSuccess {
                        try {
                            databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutSessionRep>().put(repetitions))
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }
                    }
                    try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutSessionRegressionModel>().put(sessionRegressions))
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                    val summariesSaved: Result<Unit, ErrorInformation> = try {
                        databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutSummary>().put(summaries))
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                    summariesSaved.onSuccess {
                        try {
                            databaseResponseHandler.handleSuccess(boxStore.boxFor<WorkoutSummaryRegressionModel>().put(summaryRegressions))
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }
                    }
                }
            }
        }

        // The returned value reflects only the server outcome; results of the local puts are never
        // folded into it, so a failed local save still returns Ok.
        return request
    }

}
