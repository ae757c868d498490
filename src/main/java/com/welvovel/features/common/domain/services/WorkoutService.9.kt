package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Result
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSession_
import com.welvovel.database.entities.WorkoutState
import com.welvovel.database.entities.Workout_

@dagger.Module
class WorkoutService : AbstractDataSyncService<Workout>(), ApiInsertable, ChangesFetchable<Workout> {

    private val workoutSessionService = WorkoutSessionService(boxStore, databaseResponseHandler, logger)
    private val workoutBlockService = WorkoutBlockService(boxStore, databaseResponseHandler, logger)
    private val workoutSummaryService = WorkoutSummaryService(boxStore, databaseResponseHandler, logger)


    suspend fun finishWorkout(workout: Workout): List<WorkoutSession> {
        val finishedSessions = mutableListOf<WorkoutSession>()
        workout.state = WorkoutState.Completed.value
        workout.sortedItems().forEach { wi ->
            wi.sortedSessions().forEach { session ->
                this.workoutSessionService.removeTemplates(session)
                val sets = session.sortedSets(listOf(SetState.Completed))
                if (sets.isEmpty()) {
                    // A session with no completed sets is deleted together with its children and
                    // never returned.
                    this.workoutSessionService.deleteWorkoutSessionFromDatabaseCascade(session)
                } else {
                    // Each step is wrapped, so a session whose summary update fails is skipped
                    // quietly. It is left out of the result without stopping the other sessions.
                    kotlin.runCatching {
                        session.state = SessionState.Completed.value
                        session.goal = wi.goal
                        val user = session.workoutSummary.target.user.target
                        val exercise = session.workoutSummary.target.exercise.target
                        workoutSummaryService.updateWorkoutSummaryOnDatabase(session, user, exercise)
                    }.onSuccess {
                        kotlin.runCatching {
                            workoutSummaryService.update(session.workoutSummary.target, workoutSessionService)
                        }.onSuccess {
                            // Each block of the item is copied and stored, and the finished
                            // session is added to the copy. The template block is never changed.
                            wi.sortedBlocks().forEach { workoutBlock ->
                                val finishedWorkoutBlock = workoutBlock.createCopy(null)
                                this.put(finishedWorkoutBlock)
                                this.workoutBlockService.addSessionToBlock(finishedWorkoutBlock, session)
                            }

                            finishedSessions.add(session)
                        }
                    }
                }
            }
        }

        // Sessions of a workout derived from a scheduled one take over the scheduled workout's server id
        if (workout.derivedFrom != null) {
            // The parent is treated as a schedule only when it is found and still in the Scheduled
            // state. Any other parent leaves the session ids unchanged.
            val workoutSchedule = this.getByPropertyValue(Workout_::serverId, workout.derivedFrom!!)
            if (workoutSchedule !== null && workoutSchedule.state == WorkoutState.Scheduled.value) {
                val sessions = mutableListOf<WorkoutSession>()
                workout.sortedItems().forEach { workoutItem ->
                    sessions.addAll(workoutItem.sortedSessions())
                }
                sessions.forEach { session ->
                    val scheduledSession = this.getByPropertyValue(
                        WorkoutSession_::serverId,
                        session.serverId
                            ?: throw RuntimeException("Critical Error: Couldn't find workoutSession in database. Missing serverId")
                    )

                    // Each session takes over the scheduled workout's server id, and so does the
                    // stored session that had its old id. The lookup above ran first, while the
                    // old id could still find it.
                    session.serverId =  workoutSchedule.serverId
                    scheduledSession?.serverId = workoutSchedule.serverId
                    scheduledSession?.let { this.put(it) }
                }
            }
        }


        // The cascade deletes every session under the workout, including the ones collected as
        // finished. They are stored again on the next line, so this delete must run before that
        // put.
        workout.deleteWorkoutFromDatabaseCascade()
        this.put(finishedSessions)
        return finishedSessions
    }

    suspend fun Workout.deleteWorkoutFromDatabaseCascade(): Result<Boolean, ErrorInformation> {
        return this.let { wOut ->
            wOut.sortedItems().forEach { wi ->
                wi.sortedSessions().forEach {
                    this@WorkoutService.workoutSessionService.deleteWorkoutSessionFromDatabaseCascade(it)
                }
            }
            this@WorkoutService.delete(wOut)
        }
    }


    companion object {
        val TAG: String = WorkoutService::class.java.simpleName
    }
}
