/*
 * Declares callbacks for refreshing a workout session and for deleting one of its sets or reps.
 */
package com.welvovel.training.views.recording

import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet

interface SetAndRepActions {

    /**
     * Callers that omit setActiveSetSelected pass true.
     */
    fun sessionUpdate(workoutSession: WorkoutSession, setActiveSetSelected:Boolean = true)
    fun onSetDeleted(set: WorkoutSessionSet, workoutSession:WorkoutSession)
    fun onRepDeleted(rep: WorkoutSessionRep, workoutSession:WorkoutSession)
}
