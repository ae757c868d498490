package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerApiService
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutState
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import io.objectbox.BoxStore
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.first

@Module
class WorkoutService @Inject constructor(
    boxStore: BoxStore,
    dataStoreManager: DataStoreManager,
    private val userService: UserService,
    private val accountService: AccountService,
    databaseResponseHandler: DatabaseResponseHandler,
    serverApiService: ServerApiService
) : AbstractDataSyncService<Workout>(boxStore, dataStoreManager, databaseResponseHandler, serverApiService),
    ApiInsertable,
    ChangesFetchable<Workout> {

    suspend fun createScheduledWorkouts(workouts: List<Workout>): Result<Unit, ErrorInformation> {
        val account = accountService.getAccount(dataStoreManager.sessionSettings.first().localAccountId).first()

        // The lambda returns Unit, so scheduledWorkouts is a list of Unit; the workouts are
        // changed in place and the original list is what gets sent and stored.
        val scheduledWorkouts = workouts.map {
            it.account.target = account
            it.state = WorkoutState.Scheduled.value
            // Each Instant.now() call reads the clock again, so created, createdAt and updatedAt
            // can differ by a few nanoseconds.
            it.created = Instant.now()
            it.createdAt = Instant.now()
            it.updatedAt = Instant.now()
            it.deleted = false
            it.serverId = UUID.randomUUID()
        }
        
        // Each level is flattened from the previous one, so a workout with 2 items of 3 blocks
        // each yields 2 items and 6 blocks. Each child gets a fresh serverId and a back-link to
        // its parent before anything is sent.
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
            if(it is Ok) {
                // Local writes happen only after the server accepted the batch, so ids sent to the
                // server and ids stored locally are the same UUIDs.
                boxStore.runInTx {
                    val workoutsResult = try {
                        boxStore.boxFor(Workout::class.java).put(workouts)
                        databaseResponseHandler.handleSuccess(Unit)
                    } catch (e: Exception) {
                        databaseResponseHandler.handleException(e)
                    }
                    // Children are stored only after their parent put succeeded, in the order
                    // workouts, items, blocks, normatives.
                    if (workoutsResult is Ok) {
                        for (workout in workouts) {
                            // The workout is added to the owner's list before the null check
                            // below, so a workout without an owner makes this line throw outside
                            // the try.
                            workout.owner.target.workouts.add(workout)
                            val owner = workout.owner.target
                            try {
                                if (owner == null) {
                                    throw RuntimeException("Cant put a null object to the database!")
                                }
                                // The owner is stored again so its workout list keeps the new
                                // entry; a failure here is handled per owner and does not stop the
                                // loop.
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
                                // The item is added to the exercise's list before the null check,
                                // so an item without an exercise makes this line throw before the
                                // guard is reached.
                                item.exercise.target.workoutItems.add(item)
                                val exercise = item.exercise.target
                                try {
                                    if (exercise == null) {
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
                        // Throwing inside runInTx rolls back the whole transaction, so nothing
                        // from this batch stays in the local store. Only a failed workout put
                        // triggers this; a failure in items, blocks or normatives is passed to
                        // handleException and the transaction still commits.
                        throw Exception()
                    }
                }
            }
        }
    }

    suspend fun createBlancoWorkout(): Result<Long, ErrorInformation> {
        // Returns an error without touching the store when the scoped entity has no user record.
        val user = userService.getUserById(dataStoreManager.sessionSettings.first().scopedEntityId) ?: return Err(ErrorInformation("Can't create workout!", 0, "User was not found. Refresh your data in settings"))

        val wo = Workout(name = "New Workout", state = WorkoutState.Active.value, created = Instant.now())
        // The owner comes from userId, while the participant check below uses the user found by
        // scopedEntityId.
        wo.owner.target = userService.getUser(dataStoreManager.sessionSettings.first().userId).first()
        wo.account.target = accountService.getAccount(dataStoreManager.sessionSettings.first().localAccountId).first()
        wo.serverId = UUID.randomUUID()
        wo.createdAt = Instant.now()
        wo.updatedAt = Instant.now()

        // A user without assigned users takes part in the workout themselves
        if (user.assignedUsers.isEmpty()) {
            wo.participants.add(user)
        }

        return try {
            // Returns the id ObjectBox gave the new workout, or the handled error if the put
            // throws.
            databaseResponseHandler.handleSuccess(boxStore.boxFor(Workout::class.java).put(
                wo))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }
}
