/*
 * Declares the lookups an analysis detail view uses to load an exercise, a user, and that pair's
 * sessions.
 */
package com.example.analysis

import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.User
import com.welvovel.database.entities.WorkoutSession

interface AnalysisDetailContext {
    fun getExercise(exerciseId: Long): Exercise

    fun getSessions(userId: Long, exerciseId: Long): List<WorkoutSession>

    fun getUser(userId: Long): User
}
