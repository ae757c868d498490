package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.onSuccess
import com.welvovel.core.coach.Coach
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.flow.first

@Module
class WorkoutService @Inject constructor(
    private val userService: UserService,
    private val workoutSessionService: WorkoutSessionService,
    private val accountService: AccountService,
) : AbstractDataSyncService<Workout>(), ApiInsertable, ChangesFetchable<Workout> {
    /**
     * Makes the workout's participants match the given users, then saves the workout and returns
     * the result of that save.
     */
    suspend fun updateAthletesOfActiveWorkout(
        workout: Workout, users: List<User>, coach: Coach
    ): Result<Long, ErrorInformation> {
        // The two lists are disjoint by User equality; a user in both the workout and the new list
        // is neither removed nor re-added, so the sessions of kept athletes stay untouched.
        val usersToUnassign = workout.participants.filter { !users.contains(it) }
        val usersToAssign = users.filter { !workout.participants.contains(it) }

        // Removal runs before addition, and the nested results are ignored here; only the final
        // save of the workout decides the returned result.
        if (usersToUnassign.isNotEmpty()) {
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

    private suspend fun addAthletesOfActiveWorkout(
        workout: Workout, users: List<User>, userCoach: Coach
    ): Result<Long, ErrorInformation> {
        // The account is read once from the current session settings and shared by every session
        // created below.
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
                    val existingSession = userSessions.firstOrNull { session ->
                        session.workoutSummary.target.user.target == user && session.workoutSummary.target.exercise.target == workoutItem.exercise.target
                    }
                    // An existing session is updated rather than duplicated, so re-adding an
                    // athlete keeps one session per item and exercise.
                    if (existingSession != null) {
                        workoutSessionService.updateWorkoutSessionOnDatabase(
                            workoutSession = existingSession,
                            workoutItem = workoutItem,
                            user = user,
                            userCoach = userCoach,
                        )
                    } else {
                        workoutSessionService.createWorkoutSessionsOnDatabase(
                            workoutItem = workoutItem,
                            user = user,
                            userCoach = userCoach,
                            account = account,
                        )
                    }
                }
            }
        }
        // The participants and updatedAt changes are persisted here, and a database exception
        // becomes an error result instead of being thrown.
        return try {
            databaseResponseHandler.handleSuccess(boxStore.boxFor(Workout::class.java).put(workout))
        } catch (e: Exception) {
            databaseResponseHandler.handleException(e)
        }
    }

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
                        // The session is detached in memory before the item is saved, so the
                        // stored item no longer links it; the session row is deleted only after
                        // that save succeeds, and a failed save leaves it in place.
                        workoutItem.sessions.remove(existingSession)
                        val itemResult: Result<Long, ErrorInformation> = try {
                            databaseResponseHandler.handleSuccess(boxStore.boxFor(WorkoutItem::class.java).put(workoutItem))
                        } catch (e: Exception) {
                            databaseResponseHandler.handleException(e)
                        }
                        itemResult.onSuccess {
                            // A second remove of the same session finds nothing and changes
                            // nothing.
                            workoutItem.sessions.remove(existingSession)
                            workoutSessionService.deleteWorkoutSessionFromDatabaseCascade(existingSession)
                        }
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

}
