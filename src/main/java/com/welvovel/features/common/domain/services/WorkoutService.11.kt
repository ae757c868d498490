package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.Normative_
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutBlock_
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutItem_
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRegressionModel
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionRep_
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.database.entities.WorkoutSessionSet_
import com.welvovel.database.entities.WorkoutSession_
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.database.entities.WorkoutSummaryRegressionModel
import com.welvovel.database.entities.WorkoutSummary_
import com.welvovel.database.entities.Workout_
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.kotlin.boxFor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Keeps workouts and their child records (items, blocks, normatives, sessions, sets, reps,
 * summaries and regressions) in step with the server. Local changes are marked with an uncommitted
 * flag until an upload succeeds.
 */
@Module
class WorkoutService : AbstractDataSyncService<Workout>(),
    ApiInsertable,
    ChangesFetchable<Workout> {
    /**
     * Uploads the uncommitted workout data to the server, clears the uncommitted flag on the
     * saved records and removes the records that were deleted locally.
     */
    override suspend fun uploadUncommittedChanges(): Result<Unit, ErrorInformation> {
        // The property is found by its name at runtime. If an entity has no property named
        // "uncommitted", this yields null instead of a list, so that type is sent as null and its
        // deleted list below is empty.
        val uncommittedWorkouts = Workout_.__INSTANCE.allProperties
            .find { it.name == "uncommitted" }?.let {
            boxStore.boxFor<Workout>().query()
                .equal(it, true)
                .build()
                .find()
        }

        val uncommittedSessions = WorkoutSession_.__INSTANCE.allProperties
            .find { it.name == "uncommitted" }?.let {
                boxStore.boxFor<WorkoutSession>().query()
                    .equal(it, true)
                    .build()
                    .find()
            }

        val uncommittedSummaries = WorkoutSummary_.__INSTANCE.allProperties
            .find { it.name == "uncommitted" }?.let {
                boxStore.boxFor<WorkoutSummary>().query()
                    .equal(it, true)
                    .build()
                    .find()
            }

        val uncommittedSets = WorkoutSessionSet_.__INSTANCE.allProperties
            .find { it.name == "uncommitted" }?.let {
                boxStore.boxFor<WorkoutSessionSet>().query()
                    .equal(it, true)
                    .build()
                    .find()
            }

        val uncommittedReps = WorkoutSessionRep_.__INSTANCE.allProperties
            .find { it.name == "uncommitted" }?.let {
                boxStore.boxFor<WorkoutSessionRep>().query()
                    .equal(it, true)
                    .build()
                    .find()
            }

        val uncommittedItems = WorkoutItem_.__INSTANCE.allProperties
            .find { it.name == "uncommitted" }?.let {
                boxStore.boxFor<WorkoutItem>().query()
                    .equal(it, true)
                    .build()
                    .find()
            }

        val uncommittedBlocks = WorkoutBlock_.__INSTANCE.allProperties
            .find { it.name == "uncommitted" }?.let {
                boxStore.boxFor<WorkoutBlock>().query()
                    .equal(it, true)
                    .build()
                    .find()
            }

        val uncommittedNormativa = Normative_.__INSTANCE.allProperties
            .find { it.name == "uncommitted" }?.let {
                boxStore.boxFor<Normative>().query()
                    .equal(it, true)
                    .build()
                    .find()
            }

        // Deleted records are a subset of the uncommitted ones. A record only counts here when
        // deleted is exactly true. One with deleted == null is uploaded, but it is neither removed
        // nor cleared in the Ok branch, because that branch keeps only deleted == false. It stays
        // uncommitted.
        val deletedWorkouts = uncommittedWorkouts?.filter { it.deleted == true } ?: emptyList()
        val deletedItems = uncommittedItems?.filter { it.deleted == true } ?: emptyList()
        val deletedBlocks = uncommittedBlocks?.filter { it.deleted == true } ?: emptyList()
        val deletedSummaries = uncommittedSummaries?.filter { it.deleted == true } ?: emptyList()
        val deletedSessions = uncommittedSessions?.filter { it.deleted == true } ?: emptyList()
        val deletedNormativa = uncommittedNormativa?.filter { it.deleted == true } ?: emptyList()
        val deletedSets = uncommittedSets?.filter { it.deleted == true } ?: emptyList()
        val deletedReps = uncommittedReps?.filter { it.deleted == true } ?: emptyList()

        // Starts as success and is replaced by an Err whenever the upload or a cascade deletion
        // fails. If several deletions fail, the last error wins. Failed puts in
        // performDatabaseOperation never reach this value.
        @Suppress("UNCHECKED_CAST")
        var result: Result<Unit, ErrorInformation> = Ok(null) as Result<Unit, ErrorInformation>

        // join() below suspends until this block finishes, so result holds its final value before
        // the return.
        GlobalScope.launch {
            // Every list goes out in a single request, so local state changes only after the
            // server has accepted the whole batch.
            when (val uploadReponse = serverApiService.apiRequest {
                UploadUncommittedChangesJob(
                    this@WorkoutService,
                    /* toBeUploadedWorkouts = */
                    uncommittedWorkouts,
                    /* uncommittedWorkoutItems = */
                    uncommittedItems,
                    /* uncommittedWorkoutBlocks = */
                    uncommittedBlocks,
                    /* uncommittedNormativas = */
                    uncommittedNormativa,
                    /* uncommittedSessions = */
                    uncommittedSessions,
                    /* uncommittedSets = */
                    uncommittedSets,
                    /* uncommittedReps = */
                    uncommittedReps,
                    /* uncommittedSummaries = */
                    uncommittedSummaries,
                    /* deletedWorkouts = */
                    deletedWorkouts,
                    /* deletedItems = */
                    deletedItems,
                    /* deletedBlocks = */
                    deletedBlocks,
                    /* deletedSummaries = */
                    deletedSummaries,
                    /* deletedSessions = */
                    deletedSessions,
                    /* deletedNormativa = */
                    deletedNormativa,
                    /* deletedSets = */
                    deletedSets,
                    /* deletedReps = */
                    deletedReps
                )(this)
            }) {
                is Ok -> {
                    // onEach clears the flag on the same objects that were queried. The put below
                    // then writes them back with uncommitted == false, which keeps them out of the
                    // next upload.
                    val updatedWorkouts = uncommittedWorkouts
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    // Skipping empty lists avoids a database operation when nothing of this type
                    // changed.
                    if (updatedWorkouts.isNotEmpty()) {
                        performDatabaseOperation {
                            val box = boxStore.boxFor<Workout>()
                            box.put(updatedWorkouts)
                        }
                    }

                    val updatedWorkoutItems = uncommittedItems
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedWorkoutItems.isNotEmpty()) {
                        performDatabaseOperation {
                            val box = boxStore.boxFor<WorkoutItem>()
                            box.put(updatedWorkoutItems)
                        }
                    }

                    val updatedWorkoutBlocks = uncommittedBlocks
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedWorkoutBlocks.isNotEmpty()) {
                        performDatabaseOperation {
                            val box = boxStore.boxFor<WorkoutBlock>()
                            box.put(updatedWorkoutBlocks)
                        }
                    }

                    val updatedNormativa = uncommittedNormativa
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedNormativa.isNotEmpty()) {
                        performDatabaseOperation {
                            val box = boxStore.boxFor<Normative>()
                            box.put(updatedNormativa)
                        }
                    }

                    val updatedSessions = uncommittedSessions
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedSessions.isNotEmpty()) {
                        // The regressions hang off the sessions. Their flags are cleared only when
                        // the sessions themselves were stored.
                        when (performDatabaseOperation {
                            val box = boxStore.boxFor<WorkoutSession>()
                            box.put(updatedSessions)
                        }) {
                            is Ok -> {
                                // Takes the regressions of every non-deleted uncommitted session.
                                // That includes regressions that were already committed, which are
                                // written again unchanged.
                                val sessionRegressions =
                                    uncommittedSessions
                                        ?.filter { it.deleted == false }
                                        ?.flatMap { it.regressions }
                                        ?.onEach { it.uncommitted = false } ?: emptyList()

                                // Runs even when the list is empty, unlike the guarded puts above.
                                performDatabaseOperation {
                                    val box = boxStore.boxFor<WorkoutSessionRegressionModel>()
                                    box.put(sessionRegressions)
                                }
                            }
                            // no point in updating regressions, because the sessions weren't updated
                            else -> {}
                        }
                    }

                    val updatedSummaries = uncommittedSummaries
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedSummaries.isNotEmpty()) {
                        // This result is local to the block and shadows the outer result. A failed
                        // put here never reaches the value this method returns.
                        val result = performDatabaseOperation {
                            val box = boxStore.boxFor<WorkoutSummary>()
                            box.put(updatedSummaries)
                        }

                        // Summary regressions follow the same rule as session regressions: their
                        // flags are cleared only after the summaries were stored.
                        if (result is Ok) {
                            val summaryRegressions =
                                uncommittedSummaries
                                    ?.filter { it.deleted == false }
                                    ?.flatMap { it.regressions }
                                    ?.onEach { it.uncommitted = false } ?: emptyList()

                            performDatabaseOperation {
                                val box = boxStore.boxFor<WorkoutSummaryRegressionModel>()
                                box.put(summaryRegressions)
                            }
                        }
                    }

                    val updatedSets = uncommittedSets
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedSets.isNotEmpty()) {
                        performDatabaseOperation {
                            val box = boxStore.boxFor<WorkoutSessionSet>()
                            box.put(updatedSets)
                        }
                    }

                    val updatedReps = uncommittedReps
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedReps.isNotEmpty()) {
                        performDatabaseOperation {
                            val box = boxStore.boxFor<WorkoutSessionRep>()
                            box.put(updatedReps)
                        }
                    }

                    // Deletions run only after the server accepted the upload, and after all
                    // updates are written. A failure is recorded, but the loop goes on with the
                    // remaining records.
                    for (workout in deletedWorkouts) {

                        // Removes the workout together with its dependent records. A dependent
                        // that is also in a later deleted list may already be gone by the time
                        // that list is processed.
                        val deletionResult = deleteWorkoutFromDatabaseCascade(workout)

                        if (deletionResult is Err) {
                            result = Err(deletionResult.error)
                        }

                    }

                    // Each cascade lives in the service for that type. Those services are lateinit
                    // fields, so this line throws if the field was never set and the list is not
                    // empty.
                    for (item in deletedItems) {

                        val deletionResult = workoutItemService
                            .deleteWorkoutItemOnDatabaseCascade(item)

                        if (deletionResult is Err) {
                            result = Err(deletionResult.error)
                        }

                    }

                    for (block in deletedBlocks) {

                        val deletionResult = workoutBlockService
                            .deleteWorkoutBlockOnDatabaseCascade(block)

                        if (deletionResult is Err) {
                            result = Err(deletionResult.error)
                        }

                    }

                    for (normative in deletedNormativa) {

                        val deletionResult = normativeService
                            .deleteNormativeOnDatabaseCascade(normative)

                        if (deletionResult is Err) {
                            result = Err(deletionResult.error)
                        }

                    }

                    for (session in deletedSessions) {

                        val deletionResult = workoutSessionService
                            .deleteWorkoutSessionFromDatabaseCascade(session)

                        if (deletionResult is Err) {
                            result = Err(deletionResult.error)
                        }

                    }

                    for (summary in deletedSummaries) {

                        val deletionResult = workoutSummaryService
                            .deleteWorkoutSummaryOnDatabaseCascade(summary)

                        if (deletionResult is Err) {
                            result = Err(deletionResult.error)
                        }

                    }

                    for (set in deletedSets) {

                        val deletionResult = workoutSessionSetService
                            .deleteSetOnDatabaseCascade(set)

                        if (deletionResult is Err) {
                            result = Err(deletionResult.error)
                        }

                    }

                    for (rep in deletedReps) {

                        val deletionResult = workoutSessionRepService
                            .deleteRepOnDatabaseCascade(rep)

                        if (deletionResult is Err) {
                            result = Err(deletionResult.error)
                        }

                    }

                    // Ends the coroutine once all writes and deletions are done. The join() in the
                    // caller still returns normally.
                    this.cancel()
                }

                is Err -> {
                    // On upload failure nothing local is changed. Flags stay set and deleted
                    // records stay in place, so the same data is sent again on the next call.
                    result = Err(uploadReponse.error)
                    this.cancel()
                }
            }



        }.join()

        // Reflects only the upload and the cascade deletions. Failures when clearing flags are not
        // reported, and those records simply upload again next time.
        return result
    }

    /**
     * These services must be assigned before uploadUncommittedChanges meets a non-empty deleted
     * list of the matching type. Reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var normativeService: NormativeService
    private lateinit var workoutSessionService: WorkoutSessionService
    private lateinit var workoutItemService: WorkoutItemService
    private lateinit var workoutBlockService: WorkoutBlockService
    private lateinit var workoutSummaryService: WorkoutSummaryService
    private lateinit var workoutSessionSetService: WorkoutSessionSetService
    private lateinit var workoutSessionRepService: WorkoutSessionRepService
}
