/*
 * Declares a contract for assigning a nullable workout to an event and returning one for editing.
 */
package com.welvovel.features.common.views.schedule

import com.welvovel.database.entities.Workout

interface CreateOrSelectWorkoutForEvent {

    fun setWorkoutToEvent(workout: Workout?)
    fun setEventWorkoutToEdit() : Workout?
}
