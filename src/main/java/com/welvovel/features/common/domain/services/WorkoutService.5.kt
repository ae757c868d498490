package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.welvovel.core.coach.Coach
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutState
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import kotlinx.coroutines.flow.first

/**
 * Data access class to handle workouts from online repositories and local database
 */
@Module
class WorkoutService(
    private val accountService: AccountService,
    private val workoutSessionService: WorkoutSessionService,
    private val workoutItemService: WorkoutItemService,
    private val workoutBlockService: WorkoutBlockService,
) : AbstractDataSyncService<Workout>(), ApiInsertable,
    ChangesFetchable<Workout> {

    suspend fun updateActiveWorkout(
        workout: Workout,
        users: List<User>,
        deletedWorkoutItems: List<WorkoutItem>,
        deletedWorkoutBlocks: List<WorkoutBlock>,
        coach: Coach,
    ): Result<Long, ErrorInformation> {
        // Blocks of deleted items are gathered before any deletion runs, together with the
        // separately deleted blocks, so the item cascade cannot empty these lists first.
        val deletedItemBlocks =
            deletedWorkoutItems.flatMap { it.blocks }.plus(deletedWorkoutBlocks)
        val sessionSettings = dataStoreManager.sessionSettings.first()
        val account = accountService.getAccount(sessionSettings.localAccountId).first()

        workout.updateWorkoutProperties(
            account,
            WorkoutState.Active,
            users,
        )

        // WORKOUT
        val activeWorkoutResult = upsertFlowAwareOnDatabase(workout).also {
            // A failed workout upsert throws instead of returning the Err, so callers never get an
            // Err from this step.
            if (it is Err) throw RuntimeException("Couldn't create workout")
        }

        // WORKOUT ITEMS
        val workoutItems = workout.workoutItems
        upsertFlowAwareOnDatabase(workoutItems).also {
            // A failed item upsert returns the workout result at once, so sessions, blocks,
            // normatives and deletions are all skipped while the caller still sees the workout's
            // Ok.
            if (it is Err) return activeWorkoutResult
        }

        // WORKOUT SESSIONS
        workoutItems.forEach { workoutItem ->
            users.forEach { sessionUser ->
                // first non-deleted session of this item for this user
                val userWorkoutSessions =
                    workoutItem.sessions.sortedBy { it.id }.filter {
                        // Sorting by id before filtering makes the lowest-id non-deleted session
                        // win when several match.
                        !it.deleted
                    }.firstOrNull {
                        // A session matches by the item's serverId and the summary's user, not by
                        // the local object.
                        it.workoutItem.target.serverId == workoutItem.serverId && it.workoutSummary.target.user.target == sessionUser
                    }
                // No matching session for this user means a new one is created; otherwise the
                // existing one is updated.
                if (userWorkoutSessions == null) {
                    workoutSessionService.createWorkoutSessionsOnDatabase(
                        workoutItem,
                        sessionUser,
                        coach,
                        account,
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
        upsertFlowAwareOnDatabase(allBlocks).also {
            // Normatives are written only after their blocks were stored; a failed block upsert
            // leaves them untouched.
            if (it is Ok) {
                // NORMATIVES
                val allNormatives = workoutItems.flatMap { it.blocks.flatMap { it.normativa } }
                upsertFlowAwareOnDatabase(allNormatives)
            }
        }

        // APPLY DELETIONS
        deletedWorkoutItems.forEach { workoutItem ->
            // PERFORM ACTUAL DATABASE DELETION
            val deleteWorkoutItemTask =
                workoutItemService.deleteWorkoutItemOnDatabaseCascade(workoutItem)

            // Blocks are deleted only when the item's cascade deletion returned Ok.
            if (deleteWorkoutItemTask is Ok) {
                deletedItemBlocks.forEach { block ->
                    workoutBlockService.deleteWorkoutBlockOnDatabaseCascade(
                        block
                    )
                }
            }
        }

        // The workout upsert result is returned even if later steps failed.
        return activeWorkoutResult
    }

}
