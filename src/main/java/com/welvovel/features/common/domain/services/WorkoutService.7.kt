package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutState
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import java.time.Instant
import java.util.UUID

@Module
class WorkoutService(private val workoutItemService: WorkoutItemService) : AbstractDataSyncService<Workout>(),
    ApiInsertable, ChangesFetchable<Workout> {

    /**
     * Refreshes updatedAt on the workout and on every item, block and normativa under it. Only
     * children with a null serverId get a new UUID, createdAt, isDeleted = false, the account and
     * a link to their parent; existing children only get a new updatedAt.
     */
    private fun Workout.updateWorkoutProperties(
        account: Account,
        state: WorkoutState,
        users: List<User>?
    ) {
        this.updatedAt = Instant.now()
        this.state = state.value

        if (users != null) {
            for (user in users) {
                // Adds only users not already present, so a repeated call or duplicate entries in
                // users never list a participant twice.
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

        // Blocks are flattened across all items, so each normativa is linked to the block that
        // holds it, whichever item that block is in.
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

    /**
     * The local cascade runs only after the server accepts the delete. On Err the local data stays
     * as it is. The server result is returned, and the result of the local cascade is dropped.
     */
    suspend fun deleteWorkoutTemplate(workout: Workout): Result<Unit, ErrorInformation> {
        val result: Result<Unit, ErrorInformation> =
            serverApiService.apiRequest(request = { pushWorkoutTemplateDeletion(workout) })

        when (result) {
            is Ok -> deleteWorkoutFromDatabaseCascade(workout)

            is Err -> {}
        }

        return result
    }

    suspend fun deleteWorkoutFromDatabaseCascade(workout: Workout): Result<Boolean, ErrorInformation> {
        // Saving the soft-delete flag first means the workout is already marked deleted if the
        // hard remove below fails.
        workout.isDeleted = true
        put(workout)

        //remove us as the participants from each User
        val users = arrayListOf<User>()
        // Iterates over a copy because participantIn is changed inside the loop. All changed users
        // are saved in one putMany.
        if (workout.participants.toList().isNotEmpty()) {
            workout.participants.toList().forEach { user ->
                user.participantIn.remove(workout)
                users.add(user)
            }
            putMany(users)
        }

        //remove us as the owner from the User
        if (workout.owner.target?.workouts?.toList()?.isNotEmpty() == true) {
            // Runs only when the owner exists and has at least one workout, so a missing owner is
            // skipped.
            workout.owner.target.workouts.remove(workout)
            put(workout.owner.target)
        }

        // The loop runs over a snapshot of the items taken before any item is deleted.
        if (!workout.workoutItems.isEmpty()) {
            //iterate over all of the items...
            workout.workoutItems.toList().forEach { workoutItem ->
                //delete each item
                workoutItemService.deleteWorkoutItemOnDatabaseCascade(workoutItem)
            }
        }

        //then try to delete the workout itself
        return try {
            // A thrown exception turns into an Err through handleException, and that Err goes
            // through the same handling in also.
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
                    // A failed hard remove leaves the workout stored with isDeleted set, and marks
                    // it uncommitted.
                    workout.isUncommitted = true
                    put(workout)
                }
            }
        }
    }

    private fun deleteWorkoutAndItemFromDatabase(workout: Workout): Result<Boolean, ErrorInformation> {
        // Removes the workout from each participant by id, then saves all participants together.
        workout.participants.map { user -> user.participantIn.removeById(workout.id) }
        putMany(workout.participants)
        workout.owner.target.workouts.remove(workout)
        put(workout.owner.target)

        workout.workoutItems.forEach { workoutItem ->
            workoutItem.exercise.target.workoutItems.remove(workoutItem)
            put(workoutItem.exercise.target)
            // Detaches each block from its item before the item is removed.
            workoutItem.blocks.forEach { workoutBlock ->
                workoutBlock.workoutItem.target = null
                put(workoutBlock)
            }
        }
        // The item relation is cleared before the workout is removed.
        workout.workoutItems.clear()

        val removeResult = remove(workout)

        when (removeResult) {
            is Ok -> {
                val workoutItemIds = workout.workoutItems.map { workoutItem -> workoutItem.id }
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
                // Items are flagged deleted only if saving the workout succeeded.
                put(workout).also { putResult ->
                    when (putResult) {
                        is Ok -> {
                            workout.workoutItems.map { workoutItem ->
                                workoutItem.isDeleted = true
                            }
                            putMany(workout.workoutItems)
                        }

                        else -> {}
                    }
                }
            }
        }

        // Returns only the outcome of removing the workout, not the outcome of removing the items
        // or of the fallback saves.
        return removeResult
    }

}
