package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.mapping.NormativeDTOMapper
import com.example.core.serverapi.mapping.SummaryRegressionDTOMapper
import com.example.core.serverapi.mapping.WorkoutBlockDTOMapper
import com.example.core.serverapi.mapping.WorkoutDTOMapper
import com.example.core.serverapi.mapping.WorkoutItemDTOMapper
import com.example.core.serverapi.mapping.WorkoutRepDTOMapper
import com.example.core.serverapi.mapping.WorkoutSessionDTOMapper
import com.example.core.serverapi.mapping.WorkoutSessionRegressionDTOMapper
import com.example.core.serverapi.mapping.WorkoutSetDTOMapper
import com.example.core.serverapi.mapping.WorkoutSummaryDTOMapper
import com.github.michaelbull.result.Result
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.DataSyncEntity
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutState
import com.welvovel.database.entities.Workout_
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.kotlin.query
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

@Module
class WorkoutService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    private val workoutDTOMapper: WorkoutDTOMapper,
    private val workoutItemDTOMapper: WorkoutItemDTOMapper,
    private val workoutBlockDTOMapper: WorkoutBlockDTOMapper,
    private val normativeDTOMapper: NormativeDTOMapper,
    private val workoutSessionDTOMapper: WorkoutSessionDTOMapper,
    private val workoutSessionRegressionDTOMapper: WorkoutSessionRegressionDTOMapper,
    private val workoutSetDTOMapper: WorkoutSetDTOMapper,
    private val workoutRepDTOMapper: WorkoutRepDTOMapper,
    private val workoutSummaryDTOMapper: WorkoutSummaryDTOMapper,
    private val workoutSummaryRegressionDTOMapper: SummaryRegressionDTOMapper,
    private val userService: UserService,
    private val accountService: AccountService,
    private val workoutSessionService: WorkoutSessionService,
    private val workoutItemService: WorkoutItemService,
    private val workoutBlockService: WorkoutBlockService,
    private val workoutSummaryService: WorkoutSummaryService,
    private val normativeService: NormativeService,
    private val workoutSessionSetService: WorkoutSessionSetService,
    private val workoutSessionRepService: WorkoutSessionRepService
) : AbstractDataSyncService<Workout>(databaseResponseHandler, boxStore, dataStoreManager, serverApiService),
    ApiInsertable,
    ChangesFetchable<Workout> {

    // TAG is the class's simple name, used as a log tag.
    companion object {
        val TAG = WorkoutService::class.simpleName
    }

    fun getScopedWorkouts(
        state: WorkoutState,
        scopedEntity: LocalAccessEntity,
        date: Instant? = null
    ): Flow<List<Workout>> {
        // The state filter runs in the database query, while access scope and date are checked in
        // memory on each emission because they are not query conditions here.
        return dbSelectAll<Workout> { equal(Workout_.state, state.value.toLong()) }
            .map { workouts ->
                workouts.filter { workout ->
                    workout.isAccessibleBy(scopedEntity) && (date == null || workout.date == date)
                }
            }
    }

    fun getActiveWorkouts(): Flow<List<Workout>> {
        return dbSelectAll<Workout> { equal(Workout_.state, WorkoutState.Active.value.toLong()) }
    }

    // One-shot variant of getActiveWorkouts: reads the current rows once instead of observing
    // changes.
    fun getActiveWorkoutsOnce(): Result<List<Workout>, ErrorInformation> {
        return try {
            databaseResponseHandler.handleSuccess(
                boxStore
                    .boxFor(Workout::class.java)
                    .query {
                        equal(Workout_.state,WorkoutState.Active.value.toLong())
                    }
                    .find() ?: emptyList()
            )
        } catch (ex: Exception) {
            databaseResponseHandler.handleException(ex)
        }
    }

    fun getWorkout(id: Long): Result<Workout, ErrorInformation> {
        return try {
            databaseResponseHandler.handleSuccess(
                (boxStore
                    .boxFor(Workout::class.java)
                    .query { equal(Workout_.id,id) }
                    .findFirst()) ?: throw IllegalStateException("Couldn't find workout with id = $id")
            )
        } catch (ex: Exception) {
            databaseResponseHandler.handleException(ex)
        }
    }

    // Unlike getWorkout this returns null for a missing id and lets database exceptions propagate
    // to the caller.
    fun getTrainingWorkout(workoutId: Long): Workout? {

        return boxStore
                    .boxFor(Workout::class.java)
                    .query { equal(Workout_.id,workoutId) }
                    .findFirst()
    }

    // Merges the entities of all workout-related services into one flow.
    fun getUncommittedEntities(): Flow<List<DataSyncEntity>> {
        var workouts: Flow<List<DataSyncEntity>>
        var workoutSessions: Flow<List<DataSyncEntity>>
        var workoutItems: Flow<List<DataSyncEntity>>
        var workoutBlocks: Flow<List<DataSyncEntity>>
        var normatives: Flow<List<DataSyncEntity>>
        var workoutSessionReps: Flow<List<DataSyncEntity>>
        var workoutSessionSets: Flow<List<DataSyncEntity>>
        var workoutSummaries: Flow<List<DataSyncEntity>>
        // Starts as an empty flow so the variable is definitely assigned for the compiler; it is
        // always replaced inside the runBlocking block.
        var uncommittedEntities: Flow<List<DataSyncEntity>> = flowOf()
        runBlocking {
            workouts = selectAllFlow()
            workoutSessions = workoutSessionService.selectAllFlow()
            workoutItems = workoutItemService.selectAllFlow()
            workoutBlocks = workoutBlockService.selectAllFlow()
            normatives = normativeService.selectAllFlow()
            workoutSessionReps = workoutSessionRepService.selectAllFlow()
            workoutSessionSets = workoutSessionSetService.selectAllFlow()
            workoutSummaries = workoutSummaryService.selectAllFlow()
            // combine waits for a first value from all eight flows, then re-emits the whole
            // concatenation whenever any one of them changes; with 3 workouts and 5 sessions the
            // list holds 8 entities in that source order.
            uncommittedEntities = combine(
                workouts,
                workoutSessions,
                workoutItems,
                workoutBlocks,
                normatives,
                workoutSessionReps,
                workoutSessionSets,
                workoutSummaries,
            ) { lists ->
                lists.flatMap { it }
            }
        }
        // The result is a cold flow built inside runBlocking; nothing is collected there, so each
        // collector triggers all eight queries, and it emits only after every source has emitted
        // at least once.
        return uncommittedEntities
    }
}
