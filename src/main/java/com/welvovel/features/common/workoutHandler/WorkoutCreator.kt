/*
 * Turns a template workout into an active workout and keeps one session per participant on every
 * workout item. newActiveWorkout copies the template and registers each athlete through
 * addAthlete, which goes through updateWorkout to addOrUpdateSession for each item.
 * addOrUpdateSession reuses the athlete's newest matching session or appends a new active one,
 * then passes it to addOrUpdateSummary when the item has an exercise.
 */
package com.welvovel.features.common.workoutHandler

import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutState
import com.welvovel.features.common.domain.services.WorkoutSummaryService

import java.time.Instant

abstract class WorkoutCreator (private val workoutSummaryService: WorkoutSummaryService) {

    fun newActiveWorkout(templateWorkout: Workout, athletes: List<User>): Workout {
        val now = Instant.now()

        val newWorkout = templateWorkout.objectCopy().apply {
            created = now
            state = WorkoutState.Active.value
        }

        athletes.forEach {  addAthlete(it, newWorkout) }

        // addAthlete already created these sessions stamped with its own Instant.now(); this
        // second pass finds the same sessions and restamps them with now, so the workout and its
        // sessions share one creation time.
        newWorkout.workoutItems.forEach { item ->
            athletes.forEach { user -> addOrUpdateSession(item, user, now) }
        }
        return newWorkout
    }

    fun addAthlete(athlete: User, workout: Workout) {
        // Nothing checks for duplicates before the add, and updateWorkout gets only this athlete,
        // so other participants' sessions are left alone.
        workout.participants.add(athlete)
        updateWorkout(workout, mutableListOf(athlete))
    }

    fun updateWorkout(workout: Workout, athletes: List<User>, date: Instant = Instant.now()) {
        workout.workoutItems.forEach { item ->
            athletes.forEach { user -> addOrUpdateSession(item, user, date) }
        }
    }

    fun removeAthlete(athlete: User, workout: Workout) {
        workout.participants.removeAll { it == athlete }

        workout.workoutItems.forEach { item ->
            item.sessions.filter {
                it.workoutSummary.target.user.target == athlete
            }.forEach {
            }
        }
    }

    // Reuses the athlete's most recent session for this item, or creates a new active one
    private fun addOrUpdateSession (workoutItem: WorkoutItem, athlete: User, date: Instant) {

        // The newest session by createdAt whose summary user is this athlete wins; a session with
        // a null summary or summary user never matches.
        val workoutSession = workoutItem.sessions.sortedByDescending { it.createdAt }.firstOrNull { ws ->
            (ws.workoutSummary.target?.user?.target == athlete)
        } ?: WorkoutSession().apply {
            state = WorkoutState.Active.value
            this.workoutItem.target = workoutItem
            workoutItem.sessions.add(this)
        }

        // Reused and new sessions alike get date and the item's order, keeping them in step with
        // the item on every call.
        workoutSession.created = date
        workoutSession.order = workoutItem.order.toInt()

        val exercise = workoutItem.exercise.target ?: return

        addOrUpdateSummary(workoutSession, athlete, exercise, workoutSession.created)
    }

    private fun addOrUpdateSummary (workoutSession: WorkoutSession, athlete: User, exercise: Exercise, date: Instant) {
    }
}
