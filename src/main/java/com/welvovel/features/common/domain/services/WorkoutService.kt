/*
 * Keeps workouts and their child records (items, blocks, normativa, sessions, sets, reps,
 * summaries and regressions) in the local ObjectBox store in step with the server. Template and
 * scheduled workouts are pushed through serverApiService first and stored locally only when the
 * push succeeds. Active workouts are built and changed locally, and their sessions and other
 * pending rows are sent later by uploadWorkout and uploadUncommittedChanges. Parents are stored
 * before children, and many steps run only when the previous put returned Ok, so a failure part
 * way leaves the earlier rows in place. The session settings flow supplies the user, scoped entity
 * and account ids that most methods read first, and server DTOs come back in through the
 * upsertFromServer overloads.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.ClientSyncDTO
import com.example.core.serverapi.dtos.DeleteClientSyncDTO
import com.example.core.serverapi.dtos.SelectWorkoutDTO
import com.example.core.serverapi.dtos.UpsertClientSyncDTO
import com.example.core.serverapi.dtos.UpsertWorkoutDTO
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
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.github.michaelbull.result.binding
import com.github.michaelbull.result.mapError
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.welvovel.core.coach.Coach
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.DataSyncEntity
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.Normative_
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.User
import com.welvovel.database.entities.User_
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
import com.welvovel.database.entities.WorkoutState
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.database.entities.WorkoutSummaryRegressionModel
import com.welvovel.database.entities.WorkoutSummary_
import com.welvovel.database.entities.Workout_
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import com.welvovel.resources.common.defer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Combines the generic sync base for Workout with server inserts of SelectWorkoutDTO and change
 * fetching, and hands per-entity work to the child services injected below. The DTO mappers are
 * internal rather than private, so other code in the same module that receives this service, such
 * as the helpers given this@WorkoutService, can reach them. boxStore, databaseResponseHandler,
 * dataStoreManager and serverApiService are passed to the base class and used in the methods below
 * through it.
 */
@Module
class WorkoutService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService,
    internal val workoutDTOMapper: WorkoutDTOMapper,
    internal val workoutItemDTOMapper: WorkoutItemDTOMapper,
    internal val workoutBlockDTOMapper: WorkoutBlockDTOMapper,
    internal val normativeDTOMapper: NormativeDTOMapper,
    internal val workoutSessionDTOMapper: WorkoutSessionDTOMapper,
    internal val workoutSessionRegressionDTOMapper: WorkoutSessionRegressionDTOMapper,
    internal val workoutSetDTOMapper: WorkoutSetDTOMapper,
    internal val workoutRepDTOMapper: WorkoutRepDTOMapper,
    internal val workoutSummaryDTOMapper: WorkoutSummaryDTOMapper,
    internal val workoutSummaryRegressionDTOMapper: SummaryRegressionDTOMapper,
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
    ApiInsertable<SelectWorkoutDTO>,
    ChangesFetchable<Workout> {

    companion object {
        /**
         * Holds the unqualified class name for use as a tag. KClass.simpleName is nullable, so the
         * type is String? even though a named class always has one.
         */
        val TAG = WorkoutService::class.simpleName
    }

    // Builds a flow of workouts for one scoped entity and state. Each session settings emission
    // goes through transformLatest, so a new emission cancels the work still running for the
    // previous one. An error from the settings flow is handed to ScopedWorkoutsErrorHandler, and
    // after catch the upstream flow has ended and emits nothing more. The result is wrapped by
    // ScopedWorkoutsMapFlow together with scopedEntity, state, the service and date, which stays
    // null unless the caller passes one.
    fun getScopedWorkouts(
        state: WorkoutState,
        scopedEntity: LocalAccessEntity,
        date: Instant? = null
    ): Flow<List<Workout>?> {
        return ScopedWorkoutsMapFlow(
            dataStoreManager.sessionSettings
                .catch { ScopedWorkoutsErrorHandler(this@WorkoutService, it) }
                .transformLatest { ScopedWorkoutsSelectAll(this@WorkoutService, state)(this, it) }
                .defer(),
            scopedEntity,
            state,
            this,
            date
        )
    }

    // Follows the same pattern as getScopedWorkouts without the scoping. Settings errors go to
    // handleActiveWorkoutsError, and each settings emission restarts emitActiveWorkouts through
    // transformLatest, cancelling the run for the previous emission.
    fun getActiveWorkouts(): Flow<List<Workout>> {
        return dataStoreManager.sessionSettings
            .catch { handleActiveWorkoutsError(it) }
            .transformLatest { emitActiveWorkouts(this@WorkoutService, it) }
            .defer()
    }

    // Reads the active workouts once rather than as a flow, so the caller does not see later
    // changes in the box. Any exception from the query becomes an Err through handleException
    // instead of escaping, and an empty box gives Ok with an empty list.
    fun getActiveWorkoutsOnce(): Result<List<Workout>, ErrorInformation> {
        return try {
            databaseResponseHandler.handleSuccess(
                boxStore
                    .boxFor(Workout::class.java)
                    .query {
                        // state is stored as a number, so the enum's value is converted to Long to
                        // match the equal overload for numeric properties.
                        equal(Workout_.state,WorkoutState.Active.value.toLong())
                    }
                    .find() ?: emptyList()
            )
        } catch (ex: Exception) {
            databaseResponseHandler.handleException(ex)
        }
    }

    // Looks up a workout by its local id. A missing row is turned into an IllegalStateException
    // inside the try. For id 42 with no row, the caller gets the Err that handleException builds
    // from that exception, whose message reads "Couldn't find workout with id = 42", rather than a
    // null or a crash.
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

    // Unlike getWorkout, this returns null for a missing id and has no try, so an exception from
    // the query reaches the caller.
    fun getTrainingWorkout(workoutId: Long): Workout? {

        return boxStore
                    .boxFor(Workout::class.java)
                    .query { equal(Workout_.id,workoutId) }
                    .findFirst()
    }

    // Merges the entities of all workout-related services into one flow.
    fun getUncommittedEntities(): Flow<List<DataSyncEntity>> {
        // Each local holds one service's selectAllFlow, typed as DataSyncEntity lists so combine
        // can merge the different entity types into one list.
        var workouts: Flow<List<DataSyncEntity>>
        var workoutSessions: Flow<List<DataSyncEntity>>
        var workoutItems: Flow<List<DataSyncEntity>>
        var workoutBlocks: Flow<List<DataSyncEntity>>
        var normatives: Flow<List<DataSyncEntity>>
        var workoutSessionReps: Flow<List<DataSyncEntity>>
        var workoutSessionSets: Flow<List<DataSyncEntity>>
        var workoutSummaries: Flow<List<DataSyncEntity>>
        // Starts as an empty flow and is replaced inside runBlocking. runBlocking blocks the
        // calling thread until the block has assigned the combined flow, and combine itself starts
        // no collection.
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
            // combine waits until every one of the eight flows has emitted at least once, then
            // emits a fresh merged list whenever any of them emits. flatMap keeps the argument
            // order: with two workouts, one session and six empty lists, the result holds those
            // three entities, workouts first.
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
        return uncommittedEntities
    }

    val unsyncedItems: List<Exercise>
        get() = TODO("Not yet implemented")

    suspend fun syncToRemote(): Result<Unit, ErrorInformation> {
        TODO("Not yet implemented")
    }

    // Writes the given workouts into the Workout box as they are and always answers Ok. An
    // exception from put is not caught here and reaches the caller.
    suspend fun fetchLatestLocalChanges(items: List<Workout>): Result<Unit, ErrorInformation> {
        boxStore.boxFor<Workout>().put(items)
        return Ok(Unit)
    }

    // Copies a workout into a new Template for the scoped user and the local account. Every copied
    // row gets a new random serverId and fresh timestamps, while exercises are linked rather than
    // copied. The copy is pushed to the server first and stored locally only once the push
    // succeeded.
    suspend fun createTemplateWorkout(workout: Workout): Result<Unit, ErrorInformation> {
        // The template's owner is looked up by scopedEntityId, while the account comes from
        // localAccountId. Each first() collects the settings flow again, so the two values come
        // from separate collections.
        val user = userService.getUser(dataStoreManager.sessionSettings.first().scopedEntityId).first()
        val account = accountService.getAccount(dataStoreManager.sessionSettings.first().localAccountId).first()

        // The new template keeps only name and note, and its state is forced to Template whatever
        // the source's state was. Unlike the items, blocks and normativa below, the workout copy
        // does not have uncommitted set here.
        val workoutCopy = Workout(
            name = workout.name,
            note = workout.note,
            state = WorkoutState.Template.value,
            created = Instant.now()
        )
        workoutCopy.owner.target = user
        workoutCopy.account.target = account
        workoutCopy.serverId = UUID.randomUUID()
        workoutCopy.updatedAt = Instant.now()
        workoutCopy.createdAt = Instant.now()
        workoutCopy.deleted = false

        workout.workoutItems.forEach {
            val workoutItemCopy = WorkoutItem(
                goal = it.goal,
                order = it.order,
                note = it.note,
                videoLink = it.videoLink
            )
            // Each child is flagged uncommitted and gets its own random serverId, so the copy
            // never shares a server identity with a source row.
            workoutItemCopy.uncommitted = true
            workoutItemCopy.serverId = UUID.randomUUID()
            workoutItemCopy.createdAt = Instant.now()
            workoutItemCopy.updatedAt = Instant.now()
            workoutItemCopy.deleted = false
            workoutItemCopy.workout.target = workoutCopy
            // The exercise is shared with the source item, not copied. The exercise's own
            // workoutItems list is updated only after the new items are stored.
            workoutItemCopy.exercise.target = it.exercise.target
            workoutItemCopy.account.target = account

            it.blocks.forEach {
                // Here it is the source block, which shadows the source item. The new item is
                // reached only through workoutItemCopy.
                val workoutBlockCopy = WorkoutBlock(it.order)
                workoutBlockCopy.uncommitted = true
                workoutBlockCopy.serverId = UUID.randomUUID()
                workoutBlockCopy.createdAt = Instant.now()
                workoutBlockCopy.updatedAt = Instant.now()
                workoutBlockCopy.deleted = false
                workoutBlockCopy.account.target = account
                workoutBlockCopy.workoutItem.target = workoutItemCopy

                it.normativa.forEach {
                    // Here it is the source normative. All six values are copied, and the new row
                    // is tied to workoutBlockCopy both through its block target and through the
                    // block's normativa list.
                    val normativeCopy = Normative(
                        automatic = it.automatic,
                        key = it.key,
                        order = it.order,
                        type = it.type,
                        unit = it.unit,
                        value = it.value
                    )
                    normativeCopy.uncommitted = true
                    normativeCopy.serverId = UUID.randomUUID()
                    normativeCopy.createdAt = Instant.now()
                    normativeCopy.updatedAt = Instant.now()
                    normativeCopy.deleted = false
                    normativeCopy.account.target = account
                    normativeCopy.block.target = workoutBlockCopy
                    workoutBlockCopy.normativa.add(normativeCopy)
                }
                workoutItemCopy.blocks.add(workoutBlockCopy)
            }

            // Adding each copy to its parent's list is what lets the flattening below find it,
            // because the copies are held nowhere else.
            workoutCopy.workoutItems.add(workoutItemCopy)
        }

        // This is the copy's own workoutItems relation, not a separate list. Blocks and normativa
        // are flattened from it into plain lists, so each type can be pushed and stored in one
        // call.
        val workoutItemsCopy = workoutCopy.workoutItems

        val workoutBlocksCopy = mutableListOf<WorkoutBlock>().apply {
            workoutItemsCopy.forEach {
                addAll(it.blocks)
            }
        }

        val normativaCopy = mutableListOf<Normative>().apply {
            workoutBlocksCopy.forEach {
                addAll(it.normativa)
            }
        }

        // The returned Result is the server request's own. onSuccess hands it back unchanged, so
        // local store failures below do not alter it; the one exception is a failed workout store,
        // which throws.
        return serverApiService.apiRequest {
            pushTemplateWorkout(this@WorkoutService, workoutCopy, workoutItemsCopy, workoutBlocksCopy, normativaCopy)
        }.onSuccess {
            // Stores parents before children: the workout, then its owner with the new workout
            // appended, then items, the exercises each item was added to, blocks and finally
            // normativa. Each later list is stored only when the list before it returned Ok, while
            // the owner and exercise stores gate nothing.
            dbPut(workoutCopy).onSuccess {
                workoutCopy.owner.target.workouts.add(workoutCopy)
                dbPut(workoutCopy.owner.target)

                dbPut(workoutItemsCopy).onSuccess {
                    workoutItemsCopy.forEach { item ->
                        item.exercise.target.workoutItems.add(item)
                        dbPut(item.exercise.target)
                    }

                    dbPut(workoutBlocksCopy).onSuccess {
                        dbPut(normativaCopy)
                    }
                }
            }.onFailure {
                // A failed local store of the workout after a successful push becomes an exception
                // that leaves createTemplateWorkout. The caller therefore never gets Ok for a
                // template that exists only on the server.
                throw Exception()
            }
        }
    }

    // On success this yields the template lookup result; the outcome of creating the active workout is only checked for null.
    suspend fun createActiveWorkoutFromTemplate(
        workoutId: Long,
        users: List<User>,
        coach: Coach
    ): Result<Workout, ErrorInformation> {
        // The return inside onSuccess is a non-local return from this method, which works because
        // onSuccess is inline. An exception thrown by createWorkoutByType, such as the one for a
        // failed workout store, is not caught here and reaches the caller.
        return getWorkout(workoutId).onSuccess {
            it?.let {
                createWorkoutByType(
                    workout = it,
                    users = users,
                    workoutState = WorkoutState.Active,
                    coach = coach
                )
            }
                ?: return Err(ErrorInformation("", 0, null))
        }.mapError {
            // Every lookup error is replaced by ErrorInformation("", 0, null), so the original
            // error from getWorkout is dropped.
            ErrorInformation("", 0, null)
        }
    }

    // Turns the given workouts into Scheduled ones in place. It gives them and all their items,
    // blocks and normativa new random serverIds and the local account, pushes them all, and stores
    // them only when the push succeeded. The returned Result is always the push result, and a
    // local failure shows only if the workouts' own store fails, which throws.
    suspend fun createScheduledWorkouts(workouts: List<Workout>): Result<Unit, ErrorInformation> {
        val account = accountService.getAccount(dataStoreManager.sessionSettings.first().localAccountId).first()

        // Each passed workout is changed in place. Calling this twice on the same objects replaces
        // their serverIds and timestamps again.
        val scheduledWorkouts = workouts.map {
            it.account.target = account
            it.state = WorkoutState.Scheduled.value
            it.created = Instant.now()
            it.createdAt = Instant.now()
            it.updatedAt = Instant.now()
            it.deleted = false
            it.serverId = UUID.randomUUID()
        }
        
        // Children are relinked to their parent and to the account while being collected. Unlike
        // the template and active copies, none of them has uncommitted set here.
        val items = workouts.flatMap { workout ->
            workout.workoutItems.map { item ->
                item.serverId = UUID.randomUUID()
                item.createdAt = Instant.now()
                item.updatedAt = Instant.now()
                item.deleted = false
                item.account.target = account
                item.workout.target = workout
                item
            }
        }

        val blocks = items.flatMap { item ->
            item.blocks.map { block ->
                block.serverId = UUID.randomUUID()
                block.createdAt = Instant.now()
                block.updatedAt = Instant.now()
                block.deleted = false
                block.account.target = account
                block.workoutItem.target = item
                block
            }
        }
        
        val normatives = blocks.flatMap { block ->
            block.normativa.map { normative ->
                normative.serverId = UUID.randomUUID()
                normative.createdAt = Instant.now()
                normative.updatedAt = Instant.now()
                normative.deleted = false
                normative.account.target = account
                normative.block.target = block
                normative
            }
        }

        return serverApiService.apiRequest(
            request = {
                pushScheduledWorkouts(workouts, items, blocks, normatives, this@WorkoutService)
            }
        ).also {
            // The local write runs in one ObjectBox transaction, parents first: workouts, owners,
            // items, exercises, blocks, normativa. A failed items or blocks store only skips the
            // later types, and the transaction still commits what was put before it.
            if(it is Ok) {
                boxStore.runInTx {
                    val workoutsResult = try {
                        boxStore.boxFor(Workout::class.java).put(workouts)
                        databaseResponseHandler.handleSuccess(Unit)
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                    if (workoutsResult is Ok) {
                        for (workout in workouts) {
                            // The workout is added to the owner's list when an owner is set; a
                            // workout without an owner is handled by the null check below.
                            workout.owner.target?.workouts?.add(workout)
                            val owner = workout.owner.target
                            try {
                                if (owner == null) {
                                    // Thrown only to route a missing owner through
                                    // handleException. It is caught just below, so the loop moves
                                    // on to the next workout.
                                    throw RuntimeException("Cant put a null object to the database!")
                                }
                                databaseResponseHandler.handleSuccess(boxStore.boxFor(User::class.java).put(owner))
                            } catch (e: Exception) {
                                databaseResponseHandler.handleException(e)
                            }
                        }
                        val itemsResult = try {
                            boxStore.boxFor(WorkoutItem::class.java).put(items)
                            databaseResponseHandler.handleSuccess(Unit)
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }
                        if (itemsResult is Ok) {
                            for (item in items) {
                                // The item is added to the exercise's list when an exercise is
                                // set; an item without an exercise is handled by the null check
                                // below.
                                item.exercise.target?.workoutItems?.add(item)
                                val exercise = item.exercise.target
                                try {
                                    if (exercise == null) {
                                        // Uses the same pattern as for owners: an item without an
                                        // exercise is reported through handleException, and the
                                        // loop continues with the next item.
                                        throw RuntimeException("Cant put a null object to the database!")
                                    }
                                    databaseResponseHandler.handleSuccess(
                                        boxStore.boxFor(Exercise::class.java).put(exercise)
                                    )
                                } catch (e: Exception) {
                                    databaseResponseHandler.handleException(e)
                                }
                            }
                            val blocksResult = try {
                                boxStore.boxFor(WorkoutBlock::class.java).put(blocks)
                                databaseResponseHandler.handleSuccess(Unit)
                            } catch (e: Exception) {
                                databaseResponseHandler.handleException(e)
                            }
                            if (blocksResult is Ok) {
                                try {
                                    boxStore.boxFor(Normative::class.java).put(normatives)
                                    databaseResponseHandler.handleSuccess(Unit)
                                } catch (e: Exception) {
                                    databaseResponseHandler.handleException(e)
                                }
                            }
                        }
                    }
                    // Aborts the transaction when the workouts could not be stored
                    if (workoutsResult is Err) {
                        // runInTx rolls the transaction back and rethrows, so this exception also
                        // leaves createScheduledWorkouts even though the server already accepted
                        // the workouts.
                        throw Exception()
                    }
                }
            }
        }
    }

    // Creates an empty active workout named "New Workout" and answers with its new local id. It is
    // stored locally only, with no server push, and uncommitted is not set here.
    suspend fun createBlancoWorkout(): Result<Long, ErrorInformation> {
        // A scoped entity id with no matching user stops the method before anything is built, with
        // an Err asking the user to refresh data.
        val user = userService.getUserById(dataStoreManager.sessionSettings.first().scopedEntityId) ?: return Err(ErrorInformation("Can't create workout!", 0, "User was not found. Refresh your data in settings"))

        val wo = Workout(name = "New Workout", state = WorkoutState.Active.value, created = Instant.now())
        // The owner comes from the session's userId, while the participant rule below uses the
        // scoped entity's user, so the two can be different users.
        wo.owner.target = userService.getUser(dataStoreManager.sessionSettings.first().userId).first()
        wo.account.target = accountService.getAccount(dataStoreManager.sessionSettings.first().localAccountId).first()
        wo.serverId = UUID.randomUUID()
        wo.createdAt = Instant.now()
        wo.updatedAt = Instant.now()

        // A user without assigned users takes part in the workout themselves
        if (user.assignedUsers.isEmpty()) {
            wo.participants.add(user)
        }

        // put returns the new row's id, which handleSuccess turns into the Ok value. An exception
        // becomes an Err instead.
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(Workout::class.java).put(
                wo))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    /**
     * Items, blocks and normatives are put in separate boxes after the workout, parent before child,
     * so each child's to-one target already holds a stored parent.
     */
    //
    // Copies the given workout with its items, blocks and normatives for the session user and account,
    // stores it and, for active workouts, creates the workout sessions of each participant.
    private suspend fun createWorkoutByType(
        workout: Workout,
        users: List<User> = emptyList(),
        workoutState: WorkoutState,
        coach: Coach,
    ): Result<Long, ErrorInformation> {
        // sessionSettings is read once for the owner's userId. The account and the scoped user
        // below call first() again, and each call collects the flow anew.
        val sessionSettings = dataStoreManager.sessionSettings.first()
        val user = userService.getUser(sessionSettings.userId).first()
        val account =
            accountService.getAccount(dataStoreManager.sessionSettings.first().localAccountId).first()
        // When the scoped user is missing, the method returns an Err before building or storing
        // anything.
        val scopedUser =
            userService.getUserById(dataStoreManager.sessionSettings.first().scopedEntityId)
                ?: return Err(ErrorInformation("Can't create workout!", 0, "User was not found. Refresh your data in settings"))
        // derivedFrom is set only for Active copies and points at the first origin. For a template
        // with derivedFrom null and serverId S, the copy gets S. For a source already derived from
        // S, the copy also gets S rather than the source's own id.
        val newWorkout = Workout(
            name = workout.name,
            note = workout.note,
            derivedFrom = if (workoutState == WorkoutState.Active) workout.derivedFrom ?: workout.serverId else null,
            state = workoutState.value,
            created = Instant.now()
        ).also {
            it.uncommitted = true
            it.serverId = UUID.randomUUID()
            it.updatedAt = Instant.now()
            it.createdAt = Instant.now()
            it.owner.target = user
            it.account.target = account
            // Participants are linked from both sides. For example, users [A, B] give participants
            // A and B, and each of them gets the workout in participantIn. With no users, the
            // scoped user joins only if it has no assigned users; a scoped user with three
            // assigned users leaves the workout without participants.
            if (workoutState == WorkoutState.Active) {
                users.forEach { participant ->
                    participant.participantIn.add(it)
                    it.participants.add(participant)
                }
                if (users.isEmpty() && scopedUser.assignedUsers.isEmpty()) {
                    scopedUser.participantIn.add(it)
                    it.participants.add(scopedUser)
                }
            }
            // Builds the same tree as createTemplateWorkout. Copied items keep goal, order, note
            // and videoLink, share the source exercise and get new serverIds, and each copy is
            // added to its parent's list, which is how the stores below find it.
            workout.workoutItems.forEach { item ->
                it.workoutItems.add(
                    WorkoutItem(
                        goal = item.goal,
                        order = item.order,
                        note = item.note,
                        videoLink = item.videoLink
                    ).also { newItem ->
                        newItem.uncommitted = true
                        newItem.serverId = UUID.randomUUID()
                        newItem.createdAt = Instant.now()
                        newItem.updatedAt = Instant.now()
                        newItem.deleted = false
                        // it here is the new workout from the enclosing also, not the source item,
                        // which is named item.
                        newItem.workout.target = it
                        newItem.exercise.target = item.exercise.target
                        newItem.account.target = account
                    }.also { workoutItem ->
                    item.blocks.forEach { block ->
                        workoutItem.blocks.add(
                            WorkoutBlock(
                                order = block.order
                            ).also {
                                // Inside this also, it is the new block, which shadows the new
                                // workout. The new item is reached as workoutItem.
                                it.uncommitted = true
                                it.serverId = UUID.randomUUID()
                                it.createdAt = Instant.now()
                                it.updatedAt = Instant.now()
                                it.deleted = false
                                it.account.target = account
                                it.workoutItem.target = workoutItem
                            }.also { workoutBlock ->
                            block.normativa.forEach { normative ->
                                workoutBlock.normativa.add(
                                    Normative(
                                        automatic = normative.automatic,
                                        key = normative.key,
                                        order = normative.order,
                                        type = normative.type,
                                        unit = normative.unit,
                                        value = normative.value
                                    ).also {
                                        // it is now the new normative. Its block target and the
                                        // block's normativa list both point at workoutBlock.
                                        it.uncommitted = true
                                        it.serverId = UUID.randomUUID()
                                        it.createdAt = Instant.now()
                                        it.updatedAt = Instant.now()
                                        it.deleted = false
                                        it.account.target = account
                                        it.block.target = workoutBlock
                                    }
                                )
                            }
                        })
                    }
                })
            }
        }
        // put answers the new workout's local id. This is the only store whose failure changes the
        // outcome of the method.
        val result = try {
            val store = boxStore.boxFor(Workout::class.java)
            databaseResponseHandler.handleSuccess(store.put(newWorkout))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
        // On Ok, the owner, items, sessions, blocks and normatives follow in that order. Each Err
        // branch is empty, so a failed child store ends the remaining steps without changing the
        // returned id.
        when (result) {
            is Ok -> {
                // add workout to user
                user?.workouts?.add(newWorkout)
                // user is the owner read from userId. The new workout is added to the owner's
                // workouts, and the owner is stored again so the relation is saved from that side
                // too. A failure here is handled, not returned.
                if(user != null) {
                    try {
                        val store = boxStore.boxFor(User::class.java)
                        databaseResponseHandler.handleSuccess(store.put(user))
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                }
                // add workout items
                when (val result = try {
                    val store = boxStore.boxFor(WorkoutItem::class.java)
                    databaseResponseHandler.handleSuccess(store.put(newWorkout.workoutItems))
                } catch (e: Exception) {
                    databaseResponseHandler.handleException(e)
                }) {
                    is Ok -> {
                        // Sessions are created only for the users argument, once per item and
                        // user, so three items and two users make six calls. A scoped user added
                        // above as the fallback participant gets no session here.
                        if (workoutState == WorkoutState.Active) {
                            for (item in newWorkout.workoutItems) {
                                // This loop variable shadows the owner user read at the start of
                                // the method.
                                for (user in users) {
                                    workoutSessionService.createWorkoutSessionsOnDatabase(
                                        workoutItem = item,
                                        user = user,
                                        coach = coach,
                                        account = account!!
                                    )
                                }
                            }
                        }

                        // Blocks are collected from the new items after the session step, so the
                        // list matches the tree built above.
                        val workoutBlocks = mutableListOf<WorkoutBlock>()
                        for (workoutItem in newWorkout.workoutItems) {
                            workoutBlocks.addAll(workoutItem.blocks)
                        }
                        // add workout blocks
                        when (val blockResult = try {
                            val store = boxStore.boxFor(WorkoutBlock::class.java)
                            databaseResponseHandler.handleSuccess(store.put(workoutBlocks))
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }) {
                            is Ok -> {
                                val normatives = mutableListOf<Normative>()
                                for (block in workoutBlocks) {
                                    normatives.addAll(block.normativa)
                                }
                                // add normatives
                                when (val normResult = try {
                                    val store = boxStore.boxFor(Normative::class.java)
                                    databaseResponseHandler.handleSuccess(store.put(normatives))
                                } catch (e: Exception) {
                                    databaseResponseHandler.handleException(e)
                                }) {
                                    is Ok -> {}
                                    is Err -> {}
                                }
                            }
                            is Err -> {}
                        }
                    }
                    is Err -> {}
                }
            }
            is Err -> {}
        }
        // Only the workout store decides the outcome. An Err there throws; otherwise the Ok id is
        // returned even if a later child store failed.
        return if (result is Err) {
            throw RuntimeException("Couldn't create workout")
        } else {
            result
        }
    }

    // Applies edits to an existing active workout. It refreshes the workout's fields and new
    // children, adds participants, stores the workout and items, creates or updates one session
    // per item and user, stores blocks and normativa, then cascade-deletes the removed items and
    // blocks. The returned Result is the workout store's.
    suspend fun updateActiveWorkout(
        workout: Workout,
        users: List<User>,
        deletedWorkoutItems: List<WorkoutItem>,
        deletedWorkoutBlocks: List<WorkoutBlock>,
        coach: Coach,
    ): Result<Long, ErrorInformation> {
        // Blocks of removed items are gathered before anything changes, together with the blocks
        // removed on their own. One removed item holding two blocks plus one other removed block
        // gives three blocks to delete at the end.
        val deletedItemBlocks =
            deletedWorkoutItems.flatMap { it.blocks }.plus(deletedWorkoutBlocks)
        val sessionSettings = dataStoreManager.sessionSettings.first()
        val account = accountService.getAccount(sessionSettings.localAccountId).first()

        // account!! throws when no local account is found, before anything is stored. Passing
        // users only adds missing participants; a user left out of the list is not removed here.
        workout.updateWorkoutProperties(
            account!!,
            WorkoutState.Active,
            users,
        )

        // WORKOUT
        val activeWorkoutResult = dbPut(workout).also {
            // A failed workout store throws, so nothing below runs.
            if (it is Err) throw RuntimeException("Couldn't create workout")
        }

        // WORKOUT ITEMS
        val workoutItems = workout.workoutItems
        dbPut(workoutItems).also {
            // A failed items store ends the method early with the workout's Ok result, skipping
            // sessions, blocks, normativa and all deletions.
            if (it is Err) return activeWorkoutResult
        }

        // WORKOUT SESSIONS
        workoutItems.forEach { workoutItem ->
            users.forEach { sessionUser ->
                // first non-deleted session of this item for this user
                val userWorkoutSessions =
                    workoutItem.sessions.sortedBy { it.id }.filter {
                        !it.deleted
                    }.firstOrNull {
                        // The session must belong to this item by serverId, and its summary must
                        // belong to the user. Sorting by id first makes the oldest matching
                        // session the one that is updated.
                        it.workoutItem.target.serverId == workoutItem.serverId && it.workoutSummary.target.user.target == sessionUser
                    }
                // No match means this user has no live session on the item yet, so a fresh one is
                // created. Otherwise the found session is updated in place.
                if (userWorkoutSessions == null) {
                    workoutSessionService.createWorkoutSessionsOnDatabase(
                        workoutItem,
                        sessionUser,
                        coach,
                        account!!,
                    )
                } else {
                    workoutSessionService.updateWorkoutSessionOnDatabase(
                        userWorkoutSessions,
                        workoutItem,
                        sessionUser,
                        coach
                    )

                }
            }
        }

        // WORKOUT BLOCKS
        val allBlocks = workoutItems.flatMap { it.blocks }
        // Normativa are stored only when the blocks store returned Ok. A failure here does not
        // change the returned result.
        dbPut(allBlocks).also {
            if (it is Ok) {
                // NORMATIVES
                val allNormatives = workoutItems.flatMap { it.blocks.flatMap { it.normativa } }
                dbPut(allNormatives)
            }
        }

        // APPLY DELETIONS
        deletedWorkoutItems.forEach { workoutItem ->
            // PERFORM ACTUAL DATABASE DELETION
            val deleteWorkoutItemTask =
                workoutItemService.deleteWorkoutItemOnDatabaseCascade(workoutItem)
        }

        // The gathered blocks are deleted once, after all items were processed.
        deletedItemBlocks.forEach { block ->
            workoutBlockService.deleteWorkoutBlockOnDatabaseCascade(
                block
            )
        }

        // This is the workout store's result, so failures in later steps are not reported to the
        // caller.
        return activeWorkoutResult
    }

    /**
     * Pushes the template workout together with the removed items, blocks and normativa to the
     * server and, on success, applies the same changes to the local database.
     */
    suspend fun updateTemplateWorkout(
        workout: Workout,
        deletedWorkoutItems: List<WorkoutItem>,
        deletedWorkoutBlocks: List<WorkoutBlock>
    ): Result<Unit, ErrorInformation> {
        // The server delete lists also reach children through the removed items. One removed item
        // holding two blocks of three normativa each, plus one removed block with one normative,
        // sends three block ids and seven normative ids.
        val deletedBlocks = deletedWorkoutItems.flatMap { it.blocks } + deletedWorkoutBlocks
        val deletedNormativa =
            deletedWorkoutItems
                .flatMap { it.blocks }
                .flatMap { it.normativa } + deletedWorkoutBlocks.flatMap { it.normativa }

        // The entity fields are refreshed inside the request block. The in-memory workout and its
        // new children therefore get serverIds and timestamps even when the push later fails.
        val result = serverApiService.apiRequest {
            val account: Account = accountService
                .getAccount(dataStoreManager.sessionSettings.first().localAccountId)
                .first()!!

            // null leaves the participants list untouched.
            workout.updateWorkoutProperties(account, WorkoutState.Template, null)

            val workoutDTO = workoutDTOMapper.toUpsertDTO(workout)
            val workoutItemDTOs = workout.workoutItems.map { workoutItemDTOMapper.toUpsertDTO(it) }
            val workoutBlockDTOs = workout.workoutItems.flatMap { it.blocks }.map { workoutBlockDTOMapper.toUpsertDTO(it) }
            val normativeDTOs = workout.workoutItems.flatMap { it.blocks }.flatMap { it.normativa }.map { normativeDTOMapper.toUpsertDTO(it) }

            val pushDTO = UpsertClientSyncDTO(
                workouts = listOf(workoutDTO),
                workoutItems = workoutItemDTOs,
                workoutItemBlocks = workoutBlockDTOs,
                normativa = normativeDTOs
            )

            // A removed row without a serverId throws while the request is being built, before
            // pushData is called.
            val deleteDTO = DeleteClientSyncDTO(
                workoutItemIds = deletedWorkoutItems.map { it.serverId ?: throw RuntimeException("Critical error: WorkoutItem doesn't have serverId.") },
                workoutBlockIds = deletedBlocks.map { it.serverId ?: throw RuntimeException("Critical error: WorkoutItem doesn't have serverId.") },
                normativeIds = deletedNormativa.map { it.serverId ?: throw RuntimeException("Critical error: Normative doesn't have serverId.") },
            )

            // Upserts and deletes travel in one ClientSyncDTO. The block's last expression is the
            // push response, which becomes result.
            val response = pushData(
                ClientSyncDTO(
                    upsert = pushDTO,
                    delete = deleteDTO
                )
            )

            response
        }

        when (result) {
            is Ok -> {
                // Local deletions run first and outside the transaction below, so they remain even
                // when that transaction is rolled back.
                deletedWorkoutItems.forEach {
                    workoutItemService.deleteWorkoutItemOnDatabaseCascade(it)
                }

                deletedWorkoutBlocks.forEach {
                    workoutBlockService.deleteWorkoutBlockOnDatabaseCascade(it)
                }

                // andThen stores each level only when the previous one returned Ok. Only a failed
                // workout store throws, which rolls the transaction back and leaves the method as
                // an exception.
                boxStore.runInTx {
                    val workoutResult = dbPut(workout)
                    workoutResult
                        .andThen {
                            dbPut(workout.workoutItems)
                        }
                        .andThen {
                            dbPut(workout.workoutItems.flatMap { it.blocks })
                        }
                        .andThen {
                            dbPut(workout.workoutItems.flatMap { it.blocks }.flatMap { it.normativa })
                        }

                    // Aborts the transaction when the workout itself could not be stored.
                    if (workoutResult is Err<*>) {
                        throw Exception()
                    }
                }
            }
            is Err<*> -> {/* Do nothing, result already has failure for error monad handling */}
        }

        // The server result is returned unchanged; local store outcomes are not folded into it.
        return result
    }

    // Prepares a workout and its tree for storing or pushing. Items, blocks and normativa still
    // lacking a serverId receive one, plus createdAt, isDeleted false, the account and their
    // parent link. Every row, new or not, gets a fresh updatedAt.
    private fun Workout.updateWorkoutProperties(
        account: Account,
        state: WorkoutState,
        users: List<User>?
    ) {
        this.updatedAt = Instant.now()
        this.state = state.value

        // Users already present are skipped, so participants [A] with users [A, B] become [A, B],
        // not [A, A, B]. Nobody is removed here.
        if (users != null) {
            for (user in users) {
                if (!this.participants.contains(user)) this.participants.add(user);
            }
        }

        val workoutItems = this.workoutItems.forEach { workoutItem ->
            //if the server ID == null, then this is a locally inserted data
            if (workoutItem.serverId == null) {
                workoutItem.serverId = UUID.randomUUID()
                workoutItem.createdAt = Instant.now()
                workoutItem.isDeleted = false
                workoutItem.account.target = account
                // The parent link is set only for new rows. Rows that already had a serverId keep
                // the parent they were loaded with.
                workoutItem.workout.target = this
            }
            workoutItem.updatedAt = Instant.now()
        }


        val blocks = this.workoutItems.forEach { workoutItem ->
            workoutItem.blocks.forEach { block ->
                //if the server ID == null, then this is a locally inserted data
                if (block.serverId == null) {
                    block.serverId = UUID.randomUUID()
                    block.createdAt = Instant.now()
                    block.isDeleted = false
                    block.account.target = account
                    block.workoutItem.target = workoutItem
                }
                block.updatedAt = Instant.now()
            }
        }

        val blockNormativas =
            this.workoutItems.flatMap { workoutItem -> workoutItem.blocks }.forEach { block ->
                block.normativa.forEach { normative ->
                    //if the server ID == null, then this is a locally inserted data
                    if (normative.serverId == null) {
                        normative.serverId = UUID.randomUUID()
                        normative.createdAt = Instant.now()
                        normative.isDeleted = false
                        normative.account.target = account
                        normative.block.target = block
                    }
                    normative.updatedAt = Instant.now()
                }
            }
    }

    // Pushes the deletion first, and the local cascade runs only on Ok. The cascade's own result
    // is dropped, so the caller sees only the server outcome.
    suspend fun deleteWorkoutTemplate(workout: Workout): Result<Unit, ErrorInformation> {
        val result: Result<Unit, ErrorInformation> =
            serverApiService.apiRequest(request = { pushWorkoutTemplateDeletion(workout) })

        when (result) {
            is Ok -> deleteWorkoutFromDatabaseCascade(workout)

            is Err -> {}
        }

        return result
    }

    // Deletes a workout locally. It is first stored with isDeleted true, then unlinked from its
    // participants and owner, its items are cascade-deleted, and finally its row is removed. If
    // removal fails, the row stays marked deleted and uncommitted.
    suspend fun deleteWorkoutFromDatabaseCascade(workout: Workout): Result<Boolean, ErrorInformation> {
        workout.isDeleted = true
        dbPut(workout)

        //remove us as the participants from each User
        val users = arrayListOf<User>()
        // Iterating over a copy keeps the loop independent of changes to the live relation while
        // each user's participantIn is edited. The changed users are then stored in one put.
        if (workout.participants.toList().isNotEmpty()) {
            workout.participants.toList().forEach { user ->
                user.participantIn.remove(workout)
                users.add(user)
            }
            dbPut(users)
        }

        //remove us as the owner from the User
        if (workout.owner.target?.workouts?.toList()?.isNotEmpty() == true) {
            workout.owner.target.workouts.remove(workout)
            dbPut(workout.owner.target)
        }

        // Items are deleted one by one through workoutItemService, over a copy of the list, and
        // their results are not checked.
        if (!workout.workoutItems.isEmpty()) {
            //iterate over all of the items...
            workout.workoutItems.toList().forEach { workoutItem ->
                //delete each item
                workoutItemService.deleteWorkoutItemOnDatabaseCascade(workoutItem)
            }
        }

        //then try to delete the workout itself
        return try {
            // remove answers true when a row with that id existed and was removed, and false
            // otherwise, so a second call for the same workout yields Ok(false).
            val dbResult = workout.let {
                databaseResponseHandler.handleSuccess(boxStore.boxFor(Workout::class.java).remove(it.id))
            } ?: Ok(false)

            dbResult

        } catch (exception: Exception) {
            databaseResponseHandler.handleException(exception)
        }.also { databaseResponse ->
            when (databaseResponse) {
                is Ok -> {}
                is Err -> {
                    // A failed removal leaves the row in place, so it is flagged uncommitted and
                    // stored again. The returned Err still reports the failure.
                    workout.isUncommitted = true
                    dbPut(workout)
                }
            }
        }
    }

    private fun deleteWorkoutAndItemFromDatabase(workout: Workout): Result<Boolean, ErrorInformation> {
        workout.participants.map { user -> user.participantIn.removeById(workout.id) }
        dbPut(workout.participants)
        workout.owner.target.workouts.remove(workout)
        dbPut(workout.owner.target)

        workout.workoutItems.forEach { workoutItem ->
            workoutItem.exercise.target.workoutItems.remove(workoutItem)
            dbPut(workoutItem.exercise.target)
            workoutItem.blocks.forEach { workoutBlock ->
                workoutBlock.workoutItem.target = null
                dbPut(workoutBlock)
            }
        }
        val workoutItemIds = workout.workoutItems.map { workoutItem -> workoutItem.id }
        workout.workoutItems.clear()

        val removeResult = dbDelete(workout)

        when (removeResult) {
            is Ok -> {
                try {
                    boxStore.boxFor(WorkoutItem::class.java).removeByIds(workoutItemIds)
                    databaseResponseHandler.handleSuccess(Unit)
                } catch (exception: Exception) {
                    databaseResponseHandler.handleException(exception)
                }
            }

            is Err -> {
                //the removal failed, so only mark the workout and its items as deleted
                workout.isDeleted = true
                dbPut(workout).also { putResult ->
                    when (putResult) {
                        is Ok -> {
                            workout.workoutItems.map { workoutItem ->
                                workoutItem.isDeleted = true
                            }
                            dbPut(workout.workoutItems)
                        }

                        else -> {}
                    }
                }
            }
        }

        return removeResult
    }

    // Brings the participants in line with users. With participants [A, B] and users [B, C], A is
    // removed along with their sessions, and C is added with new or reused sessions. Both helpers
    // store the workout and their results are ignored; the final put's id is returned.
    suspend fun updateAthletesOfActiveWorkout(
        workout: Workout, users: List<User>, coach: Coach
    ): Result<Long, ErrorInformation> {
        val usersToUnassign = workout.participants.filter { !users.contains(it) }
        val usersToAssign = users.filter { !workout.participants.contains(it) }

        if (usersToUnassign.isNotEmpty()) {
            // Removal runs before addition. Each helper receives only the changed users, so
            // participants who stay keep their sessions untouched.
            removeAthletesFromActiveWorkout(workout, usersToUnassign)
        }
        if (usersToAssign.isNotEmpty()) {
            addAthletesOfActiveWorkout(workout, usersToAssign, coach)
        }

        // Database errors are turned into an error result
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(Workout::class.java).put(workout))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    // Adds users to the workout and, through connectUserWithWorkout, links the workout from the
    // users' side. Each user then gets a session for every item, reusing a non-deleted one when
    // one is found.
    private suspend fun addAthletesOfActiveWorkout(
        workout: Workout, users: List<User>, userCoach: Coach
    ): Result<Long, ErrorInformation> {
        val account = accountService.getAccount(dataStoreManager.sessionSettings.first().localAccountId).first()
        workout.updatedAt = Instant.now()
        workout.participants.addAll(users)
        users.forEach {
            userService.connectUserWithWorkout(it, workout)
        }
        if (workout.workoutItems.isNotEmpty()) {
            workout.workoutItems.forEach { workoutItem ->
                users.forEach { user ->
                    val userSessions = workoutItem.sessions.sortedBy { it.id }.filter { !it.deleted }
                    // Unlike updateActiveWorkout, a session is matched here by its summary's user
                    // and exercise rather than by item serverId. When several match, the one with
                    // the lowest id is reused.
                    val existingSession = userSessions.firstOrNull { session ->
                        session.workoutSummary.target.user.target == user && session.workoutSummary.target.exercise.target == workoutItem.exercise.target
                    }
                    if (existingSession != null) {
                        workoutSessionService.updateWorkoutSessionOnDatabase(
                            workoutSession = existingSession,
                            workoutItem = workoutItem,
                            user = user,
                            coach = userCoach,
                        )
                    } else {
                        workoutSessionService.createWorkoutSessionsOnDatabase(
                            workoutItem = workoutItem,
                            user = user,
                            coach = userCoach,
                            account = account!!,
                        )
                    }
                }
            }
        }
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(Workout::class.java).put(workout))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    // Removes users from the participants and, through disconnectUserFromWorkout, from the users'
    // side. Then, for each item and user, the matching session is detached from the item and
    // deleted.
    private fun removeAthletesFromActiveWorkout(
        workout: Workout, users: List<User>
    ): Result<Long, ErrorInformation> {
        workout.participants.removeAll(users)
        users.forEach {
            userService.disconnectUserFromWorkout(it, workout)
        }
        if (workout.workoutItems.isNotEmpty()) {
            workout.workoutItems.forEach { workoutItem ->
                users.forEach { user ->
                    val userSessions = workoutItem.sessions.sortedBy { it.id }.filter { !it.deleted }
                    val existingSession = userSessions.firstOrNull { session ->
                        session.workoutSummary.target.user.target == user && session.workoutSummary.target.exercise.target == workoutItem.exercise.target
                    }
                    if (existingSession != null) {
                        // The session is taken off the item and the item is stored first. The
                        // session is cascade-deleted only when that store succeeds, so a failed
                        // store leaves the session in the database.
                        workoutItem.sessions.remove(existingSession)
                        val itemResult: Result<Long, ErrorInformation> = try {
                            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutItem::class.java).put(workoutItem))
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }
                        itemResult.onSuccess {
                            workoutItem.sessions.remove(existingSession)
                            workoutSessionService.deleteWorkoutSessionFromDatabaseCascade(existingSession)
                        }
                    }
                }
            }
        }
        // The workout is stored with its reduced participants even if some session removals
        // failed.
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(Workout::class.java).put(workout))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    // Completes a workout. Sessions without completed sets are deleted, and the others are marked
    // Completed and have their summaries and blocks updated. Sessions from a still scheduled
    // origin take over its serverId, and the workout itself is then deleted locally. The returned
    // list holds the kept sessions.
    suspend fun finishWorkout(workout: Workout): List<WorkoutSession> {
        val finishedSessions = mutableListOf<WorkoutSession>()
        workout.state = WorkoutState.Completed.value
        workout.sortedItems().forEach { wi ->
            wi.sortedSessions().forEach { session ->
                this.workoutSessionService.removeTemplates(session)
                // Only sets in the Completed state count. An item with session S1 holding two
                // completed sets and S2 holding none keeps S1 and deletes S2.
                val sets = session.sortedSets(listOf(SetState.Completed))
                if (sets.isEmpty()) {
                    this.workoutSessionService.deleteWorkoutSessionFromDatabaseCascade(session)
                } else {
                    // Each step is wrapped, so a session whose summary update fails does not stop
                    // the other sessions. It is still kept in the result so it is stored again.
                    kotlin.runCatching {
                        session.state = SessionState.Completed.value
                        session.goal = wi.goal
                        val user = session.workoutSummary.target.user.target
                        val exercise = session.workoutSummary.target.exercise.target
                        // The summary is updated with the user and exercise taken from the
                        // session's own summary.
                        workoutSummaryService.updateWorkoutSummaryOnDatabase(session, user, exercise)
                    }.onSuccess {
                        kotlin.runCatching {
                            workoutSummaryService.update(session.workoutSummary.target, workoutSessionService)
                        }.onSuccess {
                            wi.sortedBlocks().forEach { workoutBlock ->
                                val finishedWorkoutBlock = workoutBlock.createCopy(null)
                                dbPut(finishedWorkoutBlock)
                                this.workoutBlockService.addSessionToBlock(finishedWorkoutBlock, session)
                            }
                        }
                    }
                    finishedSessions.add(session)
                }
            }
        }

        // Sessions of a workout derived from a scheduled one take over the scheduled workout's server id
        if (workout.derivedFrom != null) {
            // derivedFrom holds the origin's serverId, so the origin is looked up by external id.
            // Only an origin still in the Scheduled state is used.
            val workoutSchedule = findByExternalId(Workout_.__INSTANCE, workout.derivedFrom!!)
            if (workoutSchedule !== null && workoutSchedule.state == WorkoutState.Scheduled.value) {
                // Sessions are gathered from all items after the deletions above.
                val sessions = mutableListOf<WorkoutSession>()
                workout.sortedItems().forEach { workoutItem ->
                    sessions.addAll(workoutItem.sortedSessions())
                }
                sessions.forEach { session ->
                    val scheduledSession = findByExternalId(
                        WorkoutSession_.__INSTANCE,
                        session.serverId
                            ?: throw RuntimeException("Critical Error: Couldn't find workoutSession in database. Missing serverId")
                    )

                    // Each session's stored row was found by its current serverId before that id
                    // is replaced. Both the in-memory session and the stored row then get the
                    // scheduled workout's serverId, so with three sessions all three end up with
                    // that same id. A session without a serverId throws.
                    session.serverId =  workoutSchedule.serverId
                    scheduledSession?.serverId = workoutSchedule.serverId
                    scheduledSession?.let { dbPut(it) }
                }
            }
        }


        // The workout row is deleted only after its sessions were processed. The kept sessions are
        // stored afterwards, so their Completed state and any new serverId are what remains in the
        // box.
        deleteWorkoutFromDatabaseCascade(workout)
        dbPut(finishedSessions)
        return finishedSessions
    }

    // Gathers the sessions and their child records, sends them to the server,
    // and then marks and stores them locally according to the outcome.
    suspend fun uploadWorkout(workoutSessions: List<WorkoutSession>): Result<Unit, ErrorInformation> {
        // workout here is just the list of sessions passed in.
        val workout = workoutSessions

        // collecting all child records and linking them to their parents
        val workoutBlocks = workout.flatMap {
            it.workoutBlocks.map { block ->
                block.workoutSession.target = it
                block
            }
        }
        val normativa = workoutBlocks.flatMap {
            it.normativa.map {normativa ->
                normativa.block.target = it
                normativa
            }
        }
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
        val repetitions = sets.flatMap {
            it.reps.map { rep ->
                rep.workoutSet.target = it
                rep
            }
        }

        // There is one summary per session, so two sessions sharing a summary put it in the list
        // twice. Each session is added to its summary's list if it is missing.
        val summaries = workout.map { workoutSession ->
            val workoutSummary = workoutSession.workoutSummary.target
            if (!workoutSummary.workoutSessions.contains(workoutSession))
                workoutSummary.workoutSessions.add(workoutSession)

            workoutSummary
        }
        val summaryRegressions = summaries.flatMap {
            it.regressions.map {regression ->
                regression.summary.target = it
                regression
            }
        }


        // All record types go in one upsert with an empty DeleteClientSyncDTO, so no deletions are
        // sent by this call.
        val request = serverApiService.apiRequest {
            val workoutSessionsDTOs = workoutSessionDTOMapper.toUpsertDTO(workout)
            val workoutBlocksDTOs = workoutBlockDTOMapper.toUpsertDTO(workoutBlocks)
            val normativaDTO = normativeDTOMapper.toUpsertDTO(normativa)
            val regressionsDTO = workoutSessionRegressionDTOMapper.toUpsertDTO(sessionRegressions)
            val setsDTO = workoutSetDTOMapper.toUpsertDTO(sets)
            val repetitionsDTO = workoutRepDTOMapper.toUpsertDTO(repetitions)
            val summariesDTO = workoutSummaryDTOMapper.toUpsertDTO(summaries)
            val summaryRegressionsDTO = workoutSummaryRegressionDTOMapper.toUpsertDTO(summaryRegressions)


            val clientSyncDTO = ClientSyncDTO(
                upsert = UpsertClientSyncDTO(
                    workoutSummaries = summariesDTO,
                    workoutSummaryRegressions = summaryRegressionsDTO,
                    workoutItemBlocks = workoutBlocksDTOs,
                    normativa = normativaDTO,
                    workoutSessions = workoutSessionsDTOs,
                    workoutSessionRegressions = regressionsDTO,
                    workoutSets = setsDTO,
                    workoutReps = repetitionsDTO,
                ),
                delete = DeleteClientSyncDTO()
            )

            pushData(clientSyncDTO)
        }

        // On Ok every collected row is marked committed and stored; on Err every row is marked
        // uncommitted and stored. Both branches store in the same order.
        when (request) {
            is Ok -> {
                // commit all of the data, as processing it was successful on the server
                workout.forEach { it.uncommitted = false }
                workoutBlocks.forEach { it.uncommitted = false }
                normativa.forEach { it.uncommitted = false }
                sets.forEach { it.uncommitted = false }
                repetitions.forEach { it.uncommitted = false }
                sessionRegressions.forEach { it.uncommitted = false }
                summaries.forEach { it.uncommitted = false }
                summaryRegressions.forEach { it.uncommitted = false }

                // Stores follow the tree: sessions gate all the others, blocks gate normativa,
                // sets gate reps, and summaries gate summary regressions. Session regressions are
                // stored whenever the sessions were. Failures are only handled, never returned.
                val sessionsSaved: Result<Unit, ErrorInformation> = try {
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
            is Err -> {
                // we uncommit all data to be processed the next time
                workout.forEach { it.uncommitted = true }
                workoutBlocks.forEach { it.uncommitted = true }
                normativa.forEach { it.uncommitted = true }
                sets.forEach { it.uncommitted = true }
                repetitions.forEach { it.uncommitted = true }
                sessionRegressions.forEach { it.uncommitted = true }
                summaries.forEach { it.uncommitted = true }
                summaryRegressions.forEach { it.uncommitted = true }

                // making a decision to just persist uncommitted as unprocessed
                val sessionsSaved: Result<Unit, ErrorInformation> = try {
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

        // The server result is returned; local store failures do not change it.
        return request
    }

    /**
     * Uploads the uncommitted workout data to the server, clears the uncommitted flag on the
     * saved records and removes the records that were deleted locally.
     */
    suspend fun uploadUncommittedChanges(): Result<Unit, ErrorInformation> {
        // The uncommitted property is looked up by name among the generated properties. If no
        // property has that name, the list stays null and the deleted list for that type is empty.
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

        // Deleted rows are a subset of the uncommitted ones. With five uncommitted items of which
        // two are deleted, all five go to the upload job; afterwards only the other three are
        // marked committed, while the two are cascade-deleted locally.
        val deletedWorkouts = uncommittedWorkouts?.filter { it.deleted == true } ?: emptyList()
        val deletedItems = uncommittedItems?.filter { it.deleted == true } ?: emptyList()
        val deletedBlocks = uncommittedBlocks?.filter { it.deleted == true } ?: emptyList()
        val deletedSummaries = uncommittedSummaries?.filter { it.deleted == true } ?: emptyList()
        val deletedSessions = uncommittedSessions?.filter { it.deleted == true } ?: emptyList()
        val deletedNormativa = uncommittedNormativa?.filter { it.deleted == true } ?: emptyList()
        val deletedSets = uncommittedSets?.filter { it.deleted == true } ?: emptyList()
        val deletedReps = uncommittedReps?.filter { it.deleted == true } ?: emptyList()

        // Starts as Ok holding null and is only ever replaced by an Err, so on full success the
        // caller gets that Ok(null).
        @Suppress("UNCHECKED_CAST")
        var result: Result<Unit, ErrorInformation> = Ok(null) as Result<Unit, ErrorInformation>

        // The job is not a child of the caller's scope. join suspends the caller until the job
        // ends, and if the caller is cancelled while waiting, the job keeps running on its own.
        GlobalScope.launch {
            // Builds UploadUncommittedChangesJob from all sixteen lists, in the order the inline
            // labels give, and invokes it with this.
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
                    // Only non-deleted rows are flagged committed and stored here; deleted ones
                    // are removed by the cascades further down. Each type is stored on its own, so
                    // a failed store leaves that type's rows still flagged in the box for the next
                    // call.
                    val updatedWorkouts = uncommittedWorkouts
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedWorkouts.isNotEmpty()) {
                        databaseResponseHandler.catch {
                            val box = boxStore.boxFor<Workout>()
                            box.put(updatedWorkouts)
                        }
                    }

                    val updatedWorkoutItems = uncommittedItems
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedWorkoutItems.isNotEmpty()) {
                        databaseResponseHandler.catch {
                            val box = boxStore.boxFor<WorkoutItem>()
                            box.put(updatedWorkoutItems)
                        }
                    }

                    val updatedWorkoutBlocks = uncommittedBlocks
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedWorkoutBlocks.isNotEmpty()) {
                        databaseResponseHandler.catch {
                            val box = boxStore.boxFor<WorkoutBlock>()
                            box.put(updatedWorkoutBlocks)
                        }
                    }

                    val updatedNormativa = uncommittedNormativa
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedNormativa.isNotEmpty()) {
                        databaseResponseHandler.catch {
                            val box = boxStore.boxFor<Normative>()
                            box.put(updatedNormativa)
                        }
                    }

                    val updatedSessions = uncommittedSessions
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedSessions.isNotEmpty()) {
                        // Session regressions are flagged and stored only after the sessions were
                        // stored. Summaries and their regressions below follow the same rule.
                        when (databaseResponseHandler.catch {
                            val box = boxStore.boxFor<WorkoutSession>()
                            box.put(updatedSessions)
                        }) {
                            is Ok -> {
                                val sessionRegressions =
                                    uncommittedSessions
                                        ?.filter { it.deleted == false }
                                        ?.flatMap { it.regressions }
                                        ?.onEach { it.uncommitted = false } ?: emptyList()

                                databaseResponseHandler.catch {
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
                        val result = databaseResponseHandler.catch {
                            val box = boxStore.boxFor<WorkoutSummary>()
                            box.put(updatedSummaries)
                        }

                        if (result is Ok) {
                            val summaryRegressions =
                                uncommittedSummaries
                                    ?.filter { it.deleted == false }
                                    ?.flatMap { it.regressions }
                                    ?.onEach { it.uncommitted = false } ?: emptyList()

                            databaseResponseHandler.catch {
                                val box = boxStore.boxFor<WorkoutSummaryRegressionModel>()
                                box.put(summaryRegressions)
                            }
                        }
                    }

                    val updatedSets = uncommittedSets
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedSets.isNotEmpty()) {
                        databaseResponseHandler.catch {
                            val box = boxStore.boxFor<WorkoutSessionSet>()
                            box.put(updatedSets)
                        }
                    }

                    val updatedReps = uncommittedReps
                        ?.filter { it.deleted == false }
                        ?.onEach { it.uncommitted = false } ?: emptyList()

                    if (updatedReps.isNotEmpty()) {
                        databaseResponseHandler.catch {
                            val box = boxStore.boxFor<WorkoutSessionRep>()
                            box.put(updatedReps)
                        }
                    }

                    // Each deletion failure overwrites result, so only the last failing cascade's
                    // error is returned. A failed item deletion followed by a failed set deletion
                    // leaves the set's error.
                    for (workout in deletedWorkouts) {

                        val deletionResult = deleteWorkoutFromDatabaseCascade(workout)

                        if (deletionResult is Err) {
                            result = Err(deletionResult.error)
                        }

                    }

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

                    // cancel ends the launched job once its work is done; join then returns
                    // normally and result is read.
                    this.cancel()
                }

                is Err -> {
                    // The upload error is returned and nothing is changed locally, so all rows
                    // keep their flags for the next call.
                    result = Err(uploadReponse.error)
                    this.cancel()
                }
            }



        }.join()

        return result
    }

    // Inserts or updates one workout from a server DTO, matching the stored row by serverId
    // without regard to case. An update refreshes fields and participants but keeps owner and
    // account, while a new row gets both. Either way, updatedAt becomes the given timestamp, and
    // the local id of the stored row is returned.
    override fun upsertFromServer(dto: SelectWorkoutDTO, accountId: Long, timestamp: Instant): Result<Long, ErrorInformation> {
        val workout = (boxStore.boxFor(Workout::class.java).query().run {
            equal(
                Workout_.serverId,
                dto.id.toString(),
                QueryBuilder.StringOrder.CASE_INSENSITIVE,
            )
            build()
        }.findFirst())?.apply {
            availableDays = dto.availableDays
            name = dto.name ?: ""
            note = dto.note
            // scheduledDate and created are epoch milliseconds, and a null scheduledDate clears
            // the stored date.
            scheduledDate = dto.scheduledDate?.toLong()?.let { Instant.ofEpochMilli(it) }
            state = dto.state
            // Participants are replaced, not merged. The list is cleared and refilled with the
            // local users whose serverId matches, compared case-sensitively here. DTO participants
            // without a local user are dropped, and a null list leaves the workout with none.
            participants.clear()
            dto.participants?.let { dtos ->
                val dtoIds = dtos.map { dtoInner -> dtoInner.id }
                val resultList = boxStore.boxFor(User::class.java).query().run {
                    `in`(
                        User_.serverId,
                        dtoIds.map { it.toString() }.toTypedArray(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE,
                    )
                    build()
                }.find()
                participants.addAll(resultList)
            }
            created = Instant.ofEpochMilli(dto.created)
            deleted = dto.deleted
            derivedFrom = dto.derivedFrom
            // The updated row is taken as committed, so it is no longer flagged for upload. The
            // new row built below does not set this flag.
            uncommitted = false
        } ?: Workout(
            availableDays = dto.availableDays,
            name = dto.name ?: "",
            note = dto.note,
            derivedFrom = dto.derivedFrom,
            scheduledDate = dto.scheduledDate?.toLong()?.let { Instant.ofEpochMilli(it) },
            state = dto.state,
            created = Instant.ofEpochMilli(dto.created),
        ).apply {
            serverId = dto.id
            // Box get returns null for an unknown accountId, which leaves the account target
            // empty.
            account.target = boxStore.boxFor(Account::class.java)[accountId]
            // The owner is matched without regard to case. A DTO without an owner, or with an
            // owner that has no local user, leaves the owner empty.
            owner.target = dto.owner?.let {
                boxStore.boxFor(User::class.java).query().run {
                    equal(
                        User_.serverId,
                        it.id.toString(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE,
                    )
                    build()
                }.findFirst()
            }
            dto.participants?.let { dtos ->
                val dtoIds = dtos.map { dtoInner -> dtoInner.id }
                val resultList = boxStore.boxFor(User::class.java).query().run {
                    `in`(
                        User_.serverId,
                        dtoIds.map { it.toString() }.toTypedArray(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE,
                    )
                    build()
                }.find()
                participants.addAll(resultList)
            }
            deleted = dto.deleted
        }.apply {
            // Applies to both paths, so the stored updatedAt carries the sync timestamp rather
            // than the local clock.
            updatedAt = timestamp
        }

        return try {
            workout
                .let(boxStore.boxFor(Workout::class.java)::put)
                .let(databaseResponseHandler::handleSuccess)
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

    // Splits the DTOs into new and known ones by serverId and handles each group in one batch.
    // binding stops at the first Err from bind, so if creating the new workouts fails, the known
    // ones are not updated. With DTOs A and B where only A is stored, B is created and A is
    // updated.
    @Suppress("LongParameterList")
    override fun upsertFromServer(dtos: Collection<SelectWorkoutDTO>, accountId: Long, timestamp: Instant): Result<Unit, ErrorInformation> =
        binding {
            val storedWorkouts = boxStore.boxFor(Workout::class.java)
                .query()
                .run {
                    `in`(
                        Workout_.serverId,
                        dtos
                            .map { it.id.toString() }
                            .toTypedArray(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )
                    build()
                }
                .find()
            // The serverIds of the stored rows, as strings, decide which DTOs count as known.
            val workoutEntries = storedWorkouts
                .map { "${it.serverId}" }

            // DTOs without a stored workout are created, the others update their stored entry
            dtos
                .filter {
                    !workoutEntries.contains(it.id.toString())
                }
                .takeIf {
                    it.isNotEmpty()
                }
                ?.let {
                    createDatabaseEntryFromDTOs(it, accountId, timestamp).bind()
                }

            dtos
                .filter {
                    workoutEntries.contains(it.id.toString())
                }
                .takeIf {
                    it.isNotEmpty()
                }
                ?.let {
                    updateDatabaseEntryFromDTOs(it, storedWorkouts, timestamp).bind()
                }

        }

  // Each session settings emission restarts emitChangedEntities through transformLatest, with
  // ignoreWithTimestamp and the Workout entity info. An error in the settings flow is passed to
  // handleException and ends the flow.
  override fun getChangedEntities(
      lastUpdate: Long,
      accountId: Long,
      ignoreWithTimestamp: Instant?
  ): Flow<List<Workout>> {
    // The lastUpdate and accountId arguments are not passed on; the entity info and
    // ignoreWithTimestamp select the changes.
    return dataStoreManager.sessionSettings
        .catch { databaseResponseHandler.handleException(it) }
        .transformLatest { emitChangedEntities(this@WorkoutService, ignoreWithTimestamp, Workout_.__INSTANCE, it) }
  }

  // Builds one new workout per DTO and stores all of them with one put call. An exception there
  // becomes a single Err for the whole batch.
  private fun createDatabaseEntryFromDTOs(
      dtoList: Collection<SelectWorkoutDTO>,
      accountId: Long,
      timestamp: Instant
  ): Result<Unit, ErrorInformation> {
    val boxUser = boxStore.boxFor<User>()
    val boxAccount = boxStore.boxFor<Account>()

    val entityList =
        dtoList.map { dto ->
          Workout(
                  dto.availableDays,
                  dto.name ?: "",
                  dto.note,
                  dto.derivedFrom,
                  dto.scheduledDate?.let { Instant.ofEpochMilli(it) },
                  dto.state,
                  Instant.ofEpochMilli(dto.created)
              )
              .also { workout ->
                workout.updatedAt = timestamp
                workout.serverId = dto.id
                // Box get returns null for an unknown accountId, leaving the account target empty.
                workout.account.target = boxAccount.get(accountId)

                // Look up the owner by server ID; only the first match is used
                val owner =
                    dto.owner?.let { ownerDTO ->
                      boxUser
                          .query {
                                // The owner is matched without regard to case, and only the first
                                // match is used. A missing owner DTO or an unknown id leaves the
                                // owner empty.
                                equal(
                                    User_.serverId,
                                    ownerDTO.id.toString(),
                                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                                )
                              }
                          .findFirst()
                    }
                workout.owner.target = owner

                // Add Participants
                val participants =
                    dto.participants?.let { userList ->
                      boxUser
                          .query {
                                // Participants are matched case-sensitively. Unknown ids are
                                // dropped, and a null list adds nobody.
                                `in`(
                                    User_.serverId,
                                    userList.map { it.id.toString() }.toTypedArray(),
                                    QueryBuilder.StringOrder.CASE_SENSITIVE
                                )
                              }
                          .find()
                    }
                workout.participants.addAll(participants.orEmpty())

                workout.deleted = dto.deleted
              }
        }

    return try {
      boxStore.boxFor<Workout>().put(entityList)
      databaseResponseHandler.handleSuccess(Unit)
    } catch (e: Exception) {
      databaseResponseHandler.handleException(e)
    }
  }

  // Updates the already loaded workouts from their DTOs and stores the whole list with one put. A
  // stored workout without a matching DTO is skipped by the early return but is still stored again
  // unchanged.
  private fun updateDatabaseEntryFromDTOs(
      dtoList: Collection<SelectWorkoutDTO>,
      matchingEntryList: List<Workout>,
      timestamp: Instant
  ): Result<Unit, ErrorInformation> {
    val boxUser = boxStore.boxFor<User>()

    val entityList =
        matchingEntryList
            .onEach { value ->
              val element = dtoList.find { value.serverId == it.id } ?: return@onEach
              value.availableDays = element.availableDays
              value.name = element.name ?: ""
              value.note = element.note
              value.scheduledDate = element.scheduledDate?.let { Instant.ofEpochMilli(it) }
              value.state = element.state

              // Add Participants
              value.participants.clear()
              val participants =
                  element.participants?.let { userList ->
                    boxUser
                        .query {
                              `in`(
                                  User_.serverId,
                                  userList.map { it.id.toString() }.toTypedArray(),
                                  QueryBuilder.StringOrder.CASE_SENSITIVE
                              )
                            }
                        .find()
                  }
              value.participants.addAll(participants.orEmpty())

              value.created = Instant.ofEpochMilli(element.created)
              value.deleted = element.deleted
              value.derivedFrom = element.derivedFrom
              // Rows updated from the server are no longer flagged for upload, and updatedAt takes
              // the sync timestamp.
              value.uncommitted = false
              value.updatedAt = timestamp
            }

    return try {
      boxStore.boxFor<Workout>().put(entityList)
      databaseResponseHandler.handleSuccess(Unit)
    } catch (e: Exception) {
      databaseResponseHandler.handleException(e)
    }
  }

  // Delegates to the workout mapper, so callers get the same upsert DTO that the pushes in this
  // class build.
  fun toUpsertDTO(workout: Workout): UpsertWorkoutDTO {
    return workoutDTOMapper.toUpsertDTO(workout)
  }

  // Removes the rows with these local ids in one call. Nothing is returned, and an exception is
  // passed to handleException rather than thrown.
  fun delete(workoutIds: List<Long>) {
    try {
      boxStore.boxFor<Workout>().removeByIds(workoutIds)
      databaseResponseHandler.handleSuccess(Unit)
    } catch (e: Exception) {
      databaseResponseHandler.handleException(e)
    }
  }

  // Removes every workout whose serverId matches one of the given ids, ignoring case. Exceptions
  // from the query or the removal are not caught here.
  fun deleteAllByServerID(serverIDs: List<UUID>) {
    val box = boxStore.boxFor<Workout>()
    box
        .query {
          `in`(
              Workout_.serverId,
              serverIDs.map(UUID::toString).toTypedArray(),
              QueryBuilder.StringOrder.CASE_INSENSITIVE
          )
        }
        .remove()
  }

    /**
     * The Workout rows still flagged uncommitted.
     */
    fun selectAllFlow(): Flow<List<Workout>> = dataStoreManager.sessionSettings
        .catch { databaseResponseHandler.handleException(it) }
        .transformLatest { WorkoutUncommittedLoader(this@WorkoutService).load(this, it) }
        .defer()
}
