/*
 * Pulls a sync payload from the server for the window from serverUpdated to now and applies it to
 * the ObjectBox store, then fetches sets and reps in chunks of set ids and applies each chunk the
 * same way. Each payload is split into deleted and kept records; deletions commit in one
 * transaction before the upserts run in a second one. sync drives the whole flow on a blocking
 * thread and returns a WorkManager result, while upsertSetAndReps handles each chunk's payload.
 * Every write uses the BoxStore, the account id from the session settings and one timestamp taken
 * at the start of sync.
 */
package com.welvovel.features.common.domain.services

import android.util.Log
import androidx.work.ListenableWorker.Result as ResultBackground
import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.DataSyncDTO
import com.example.core.serverapi.dtos.logSplitedDataSyncDtoSizes
import com.example.core.serverapi.dtos.splitByDeletedState
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.and
import com.github.michaelbull.result.binding
import com.github.michaelbull.result.flatMap
import com.github.michaelbull.result.fold
import com.github.michaelbull.result.onSuccess
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.BoxStore
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Coordinates the per-entity services over one shared BoxStore, so the deletes or upserts of each
 * phase share a single transaction.
 */
@Module
class DataSyncService @Inject constructor(
    private val workoutService: WorkoutService,
    private val workoutItemService: WorkoutItemService,
    private val workoutBlockService: WorkoutBlockService,
    private val normativeService: NormativeService,
    private val workoutSummaryService: WorkoutSummaryService,
    private val workoutSummaryRegressionModelService: WorkoutSummaryRegressionModelService,
    private val workoutSessionService: WorkoutSessionService,
    private val workoutSessionRegressionModelService: WorkoutSessionRegressionModelService,
    private val workoutSessionSetService: WorkoutSessionSetService,
    private val workoutSessionRepService: WorkoutSessionRepService,
    private val dataStoreManager: DataStoreManager,
    private val serverApiService: ServerApiService,
    private val boxStore: BoxStore
) : ISyncService {
    companion object{
        private val TAG = DataSyncService::class.simpleName
    }


    /**
     * Blocks the calling thread with runBlocking until every phase has finished. It reports
     * success only when the main payload and every chunk end in Ok, and failure for any Err or
     * thrown exception.
     */
    override fun sync(serverUpdated: Long): ResultBackground {
        try {
            // Taken once, before any request. Every upserted row gets this same stamp, and on
            // success it is saved one millisecond later, so a sync that starts at epoch 1000 ms
            // stores 1001 ms.
            val updated = Instant.now()
            return runBlocking {
                // The lambda asks for the window from serverUpdated to the current epoch millis.
                // The flatMap below runs only when the request itself is Ok.
                val result = serverApiService.apiRequest<DataSyncDTO>(customBaseUrl = true) {
                    initialSyncDataVapor(serverUpdated, Instant.now().toEpochMilli())
                }
                    .flatMap { dataSyncDTO ->
                        if (dataSyncDTO == null)
                            // A missing body becomes an Err with code -5, which reaches the
                            // failure branch of the fold and is logged there.
                            Err(ErrorInformation("Data Sync DTO was null", -5, null))
                        else {
                            // Read once from the first value the settings flow emits, and passed
                            // to every upsert of the main payload.
                            val accountId = dataStoreManager.sessionSettings.first().localAccountId
                            // Either the deleted part or the kept part of the split may be null,
                            // and each is handled separately below.
                            val splitDataSyncDto = dataSyncDTO.splitByDeletedState().also { logSplitedDataSyncDtoSizes(it) }
                            // Deletions commit in their own transaction before any upsert begins.
                            // The delete calls' return values are not checked, so only a thrown
                            // exception stops the sync here, and it goes to the catch in sync.
                            boxStore.callInTx {
                                splitDataSyncDto.deletedDataSyncDTO?.let {
                                    workoutService.deleteAllByServerID(it.workouts.map { it.id })
                                    workoutItemService.deleteAllByServerID(it.workoutItems.map { it.id })
                                    workoutBlockService.deleteAllByServerID(it.workoutItemBlocks.map { it.id })
                                    normativeService.deleteAllByServerID(it.normativa.map { it.id })
                                    workoutSummaryService.deleteAllByServerID(it.workoutSummaries.map { it.id })
                                    workoutSummaryRegressionModelService.deleteAllByServerID(it.workoutSummaryRegressions.map { it.id })
                                    workoutSessionService.deleteAllByServerID(it.workoutSessions.map { it.id })
                                    workoutSessionRegressionModelService.deleteAllByServerID(it.workoutSessionRegressions.map { it.id })
                                    workoutSessionSetService.deleteAllByServerID(it.workoutSets.map { it.id })
                                    workoutSessionRepService.deleteAllByServerID(it.workoutReps.map { it.id })
                                }
                            }
                            // Frees the ObjectBox resources cached for the current thread between
                            // the two transactions.
                            boxStore.closeThreadResources()

                            // callInTx commits unless the block throws. An Err returned from the
                            // binding therefore still commits the upserts that ran before it, and
                            // it becomes initialSyncResult.
                            val initialSyncResult =
                                boxStore.callInTx {
                                    splitDataSyncDto.run {
                                        when {
                                            // A null or empty kept part counts as success and
                                            // writes nothing.
                                            this.keptDataSyncDTO == null -> Ok(Unit)
                                            this.keptDataSyncDTO!!.isEmpty() -> Ok(Unit)
                                            else -> binding<Unit, ErrorInformation> {
                                                // Each bind() unwraps an Ok or ends the binding with
                                                // that Err. The upserts run in this fixed order:
                                                // workouts, items, summaries, summary regressions,
                                                // sessions, blocks, normatives, session regressions,
                                                // sets, reps. The first failure skips all later
                                                // kinds. The unwrapped values are not used.
                                                val syncedWorkouts =
                                                    workoutService.upsertFromServer(
                                                        this@run.keptDataSyncDTO!!.workouts,
                                                        accountId,
                                                        updated
                                                    ).bind()
                                                val syncedWorkoutItems = workoutItemService.upsertFromServer(
                                                    this@run.keptDataSyncDTO!!.workoutItems,
                                                    accountId,
                                                    updated
                                                ).bind()
                                                val syncedWorkoutSummaries = workoutSummaryService.upsertFromServer(
                                                    this@run.keptDataSyncDTO!!.workoutSummaries,
                                                    accountId,
                                                    updated
                                                ).bind()
                                                val syncedWorkoutSummaryRegressions =
                                                    workoutSummaryRegressionModelService.upsertFromServer(
                                                        this@run.keptDataSyncDTO!!.workoutSummaryRegressions,
                                                        accountId,
                                                        updated
                                                    ).bind()
                                                val syncedWorkoutSessions = workoutSessionService.upsertFromServer(
                                                    this@run.keptDataSyncDTO!!.workoutSessions,
                                                    accountId,
                                                    updated
                                                ).bind()
                                                val syncedWorkoutBlocks = workoutBlockService.upsertFromServer(
                                                    this@run.keptDataSyncDTO!!.workoutItemBlocks,
                                                    accountId,
                                                    updated
                                                ).bind()
                                                val syncedNormati = normativeService.upsertFromServer(
                                                    this@run.keptDataSyncDTO!!.normativa,
                                                    accountId,
                                                    updated
                                                ).bind()
                                                val syncedWorkoutSessionRegressions =
                                                    workoutSessionRegressionModelService.upsertFromServer(
                                                        this@run.keptDataSyncDTO!!.workoutSessionRegressions,
                                                        accountId,
                                                        updated
                                                    ).bind()
                                                val syncedSets = workoutSessionSetService.upsertFromServer(
                                                    this@run.keptDataSyncDTO!!.workoutSets,
                                                    accountId,
                                                    updated
                                                ).bind()
                                                val syncedWorkoutSessionReps = workoutSessionRepService.upsertFromServer(
                                                    this@run.keptDataSyncDTO!!.workoutReps,
                                                    accountId,
                                                    updated
                                                ).bind()
                                            }
                                        }
                                    }
                                }
                            // setIds lists the sets whose sets and reps are fetched in the chunked
                            // phase below.
                            Log.d(TAG, "Initial Sync had ${dataSyncDTO.setIds.size} set ids")

                            // Yields initialSyncResult when it is an Err. Otherwise it yields the
                            // result of the chunk phase, whose first failing chunk request or
                            // chunk upsert becomes the sync's Err.
                            initialSyncResult and binding {
                                // runBlocking waits for the async child to finish before the
                                // binding returns. The forEach runs inside that one coroutine, so
                                // chunks are requested and applied one after another.
                                runBlocking<Unit> {
                                    // Sets and reps are fetched in chunks of set ids; a failed chunk request fails the sync
                                    async {
                                        // With 12,000 set ids this makes three requests of 5000,
                                        // 5000 and 2000 ids. An empty setIds list makes no request
                                        // and leaves the phase Ok.
                                        dataSyncDTO.setIds.chunked(5000)
                                            .forEach { chunk ->
                                                serverApiService.apiRequest<DataSyncDTO>(customBaseUrl = true) {
                                                    // Every chunk uses the same serverUpdated lower
                                                    // bound, and its upper bound is the time that chunk
                                                    // is sent.
                                                    getRepAndSetDataByRange(
                                                        ServerAPI.SetIdsRequest(chunk),
                                                        serverUpdated,
                                                        Instant.now().toEpochMilli()
                                                    )
                                                }.onSuccess {
                                                    // A null chunk body counts as success. Otherwise the
                                                    // chunk is applied by upsertSetAndReps, and an Err
                                                    // from it ends the binding in the same way a failed
                                                    // request does.
                                                    Log.d(
                                                        "TAG",
                                                        "Received in Chunk: ${it?.workoutSets?.size} Sets and ${it?.workoutReps?.size} Reps"
                                                    )
                                                    (it?.upsertSetAndReps(updated) ?: Ok(Unit)).bind()
                                                }.bind()
                                            }
                                    }
                                }
                            }
                        }
                    }
                // Frees this thread's ObjectBox resources once both phases are over, whichever way
                // they ended.
                boxStore.closeThreadResources()
                // Turns the combined Result into the WorkManager result; an Err has only its
                // message logged.
                result.fold(
                    success = {
                        runBlocking {
                            // Saved only on success, so after a failed sync the previously stored
                            // value stays in place.
                            dataStoreManager.updateDataSyncLastUpdated(updated.plusMillis(1))
                        }
                        return@fold ResultBackground.success()
                    },
                    failure = { errorInformation ->
                        Log.e(TAG, errorInformation.msg)
                        return@fold ResultBackground.failure()
                    }
                )
            }
        } catch (e: Exception) {
            // Exceptions from the requests, the transactions or the settings read end up here.
            // They are logged with their stack trace, and nothing is saved as last-updated.
            Log.e(TAG, e.message, e)
            return ResultBackground.failure()
        }
    }

    /**
     * Applies one chunk payload with the same delete-then-upsert pattern as sync, but only for
     * blocks, items, normatives, sets and reps. Other lists in the payload are ignored. The
     * account id is read again for every chunk.
     */
    suspend fun DataSyncDTO.upsertSetAndReps(updated: Instant): Result<Unit, ErrorInformation> {
        val accountId = dataStoreManager.sessionSettings.first().localAccountId
        val splitDataSyncDto = this.splitByDeletedState()
        // Deletes blocks, items, normatives, sets and reps by server id in one transaction that
        // commits before the upserts. Its return value is ignored.
        boxStore.callInTx {
            splitDataSyncDto.deletedDataSyncDTO?.let {
                workoutBlockService.deleteAllByServerID(it.workoutItemBlocks.map { it.id })
                workoutItemService.deleteAllByServerID(it.workoutItems.map { it.id })
                normativeService.deleteAllByServerID(it.normativa.map { it.id })
                workoutSessionSetService.deleteAllByServerID(it.workoutSets.map { it.id })
                workoutSessionRepService.deleteAllByServerID(it.workoutReps.map { it.id })
            }
        }

        // The binding's result is the method's result. A failed upsert skips the later kinds, but
        // the upserts before it stay committed.
        return boxStore.callInTx {
            splitDataSyncDto.run {
                when {
                    // A null or empty kept part returns Ok without writing anything.
                    this.keptDataSyncDTO == null -> Ok(Unit)
                    this.keptDataSyncDTO!!.isEmpty() -> Ok(Unit)
                    else -> binding<Unit, ErrorInformation> {
                        // The kinds are upserted in this order: blocks, items, normatives, sets,
                        // then reps.
                        val workoutBlocks = workoutBlockService.upsertFromServer(
                            this@run.keptDataSyncDTO!!.workoutItemBlocks,
                            accountId,
                            updated
                        ).bind()
                        val workoutItems = workoutItemService.upsertFromServer(
                            this@run.keptDataSyncDTO!!.workoutItems,
                            accountId,
                            updated
                        ).bind()
                        val normati = normativeService.upsertFromServer(
                            this@run.keptDataSyncDTO!!.normativa,
                            accountId,
                            updated
                        ).bind()
                        val workoutSets = workoutSessionSetService.upsertFromServer(
                            this@run.keptDataSyncDTO!!.workoutSets,
                            accountId,
                            updated
                        ).bind()
                        val workoutReps = workoutSessionRepService.upsertFromServer(
                            this@run.keptDataSyncDTO!!.workoutReps,
                            accountId,
                            updated
                        ).bind()
                    }
                }
            }
        }
    }
}
