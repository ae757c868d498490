/*
 * Builds eight flows, one per entity type, and merges them into one result flow. Each flow watches
 * the session settings and, on every settings value, runs that type's loader for uncommitted
 * entities. Errors from the settings flow go to the service's database response handler. Each flow
 * is written into its Ref holder, and the result flow is written last.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.DataSyncEntity
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.resources.common.defer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import kotlin.jvm.internal.Ref

/**
 * Each Ref holder acts as an output slot: load overwrites its element, so the caller reads the new
 * flows from the holders after load returns.
 */
internal class UncommittedEntitiesLoader(
    private val workouts: Ref.ObjectRef<Flow<List<Workout>>>,
    private val workoutService: WorkoutService,
    private val workoutSessions: Ref.ObjectRef<Flow<List<WorkoutSession>>>,
    private val workoutSummaries: Ref.ObjectRef<Flow<List<WorkoutSummary>>>,
    private val workoutSets: Ref.ObjectRef<Flow<List<WorkoutSessionSet>>>,
    private val workoutReps: Ref.ObjectRef<Flow<List<WorkoutSessionRep>>>,
    private val workoutItems: Ref.ObjectRef<Flow<List<WorkoutItem>>>,
    private val workoutBlocks: Ref.ObjectRef<Flow<List<WorkoutBlock>>>,
    private val normativa: Ref.ObjectRef<Flow<List<Normative>>>,
    private val result: Ref.ObjectRef<Flow<List<DataSyncEntity>>>,
) {

    // Builds one flow per entity type and merges them into a single result flow.
    fun load() {
        // catch sits before transformLatest, so it only handles failures of the settings flow, not
        // exceptions thrown inside a loader. transformLatest cancels the running loader whenever
        // new settings arrive, so only the loader for the latest settings keeps emitting.
        workouts.element = workoutService.dataStoreManager.sessionSettings
            .catch { workoutService.databaseResponseHandler.handleException(it) }
            .transformLatest { WorkoutUncommittedLoader(workoutService).load(this, it) }
            .defer()
        workoutSessions.element = workoutService.dataStoreManager.sessionSettings
            .catch { workoutService.databaseResponseHandler.handleException(it) }
            .transformLatest { WorkoutSessionUncommittedLoader(workoutService).load(this, it) }
            .defer()
        workoutSummaries.element = workoutService.dataStoreManager.sessionSettings
            .catch { workoutService.databaseResponseHandler.handleException(it) }
            .transformLatest { UncommittedSummaryFlow(workoutService).collectInto(this, it) }
            .defer()
        workoutSets.element = workoutService.dataStoreManager.sessionSettings
            .catch { workoutService.databaseResponseHandler.handleException(it) }
            .transformLatest { UncommittedSessionSetFlow(workoutService).collectInto(this, it) }
            .defer()
        workoutReps.element = workoutService.dataStoreManager.sessionSettings
            .catch { workoutService.databaseResponseHandler.handleException(it) }
            .transformLatest { UncommittedSessionRepFlow(workoutService).collectInto(this, it) }
            .defer()
        workoutItems.element = workoutService.dataStoreManager.sessionSettings
            .catch { workoutService.databaseResponseHandler.handleException(it) }
            .transformLatest { UncommittedWorkoutItemFlow(workoutService).collect(this, it) }
            .defer()
        // Each type uses the uncommitted-only flow defined for it in this package.
        workoutBlocks.element = workoutService.dataStoreManager.sessionSettings
            .catch { workoutService.databaseResponseHandler.handleException(it) }
            .transformLatest(UncommittedWorkoutBlocksFlow(workoutService))
            .defer()
        // As with the blocks entry, a function object is passed straight to transformLatest; its
        // invoke receives the transform's collector and the latest settings.
        normativa.element = workoutService.dataStoreManager.sessionSettings
            .catch { workoutService.databaseResponseHandler.handleException(it) }
            .transformLatest(UncommittedNormativaFlow(workoutService))
            .defer()
        // This must run after all eight assignments above, since it reads their element values.
        // flattenMerge collects the inner flows concurrently up to its default limit of 16, so all
        // 8 run at once and their emissions interleave in no fixed order.
        result.element = flowOf(
            workouts.element, workoutSessions.element,
            workoutSummaries.element, workoutSets.element,
            workoutReps.element, workoutItems.element,
            workoutBlocks.element, normativa.element
        ).flattenMerge()
    }
}
