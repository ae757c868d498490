/*
 * Contract for viewing and editing one workout session: implementers expose the current session,
 * which may be null, reload it by id, and validate, invalidate, delete or re-rate its reps and
 * sets.
 */
package com.welvovel.history

import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.NormativeType

interface HistoryContext {
    val workoutSession: WorkoutSession?
    fun updateSession(id: Long)
    fun validateRep(rep: WorkoutSessionRep)
    fun invalidateRep(rep: WorkoutSessionRep)
    fun deleteRep(rep: WorkoutSessionRep)
    fun deleteSet(set: WorkoutSessionSet)
    fun changeExertion(set: WorkoutSessionSet, exertionType: NormativeType, exertion: Double)
    /**
     * Unlike changeExertion, this takes only the exertion type and no value.
     */
    fun changeExertionAiSuggestion(set: WorkoutSessionSet, exertionType: NormativeType)
    fun changeIntensity(set: WorkoutSessionSet, intensity: Double)
    fun updateUncommittedChanges()
}
