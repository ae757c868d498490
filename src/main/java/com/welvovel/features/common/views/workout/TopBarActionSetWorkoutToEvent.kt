/*
 * Copies the view model's edited items, name and note into its workout, marks it scheduled and
 * passes it to the event handler. Because it is a () -> Unit, it can serve directly as a click
 * callback.
 */
package com.welvovel.features.common.views.workout

import com.welvovel.database.entities.WorkoutState
import com.welvovel.features.common.views.schedule.CreateOrSelectWorkoutForEvent

internal class TopBarActionSetWorkoutToEvent(
    private val event: CreateOrSelectWorkoutForEvent,
    private val model: WorkoutCreationViewModel
) : () -> Unit {
    override fun invoke() {
        val workout = model.workout
        // Clearing first replaces the stored items instead of appending to them.
        workout.workoutItems.clear()
        workout.workoutItems.addAll(model.workoutItems)
        workout.name = model.name
        workout.note = model.note
        workout.state = WorkoutState.Scheduled.value
        // Runs last so the handler receives the fully updated workout.
        event.setWorkoutToEvent(workout)
    }
}
