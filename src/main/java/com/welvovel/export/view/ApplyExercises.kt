/*
 * Narrows the exercises to the ones shown for selection, then sorts them by name regardless of
 * case. A null list leaves the previous selection untouched.
 */
package com.welvovel.export.view

import com.welvovel.database.entities.Exercise

suspend fun ExportViewModel.applyExercises(exercises: List<Exercise>?) {
    exercises?.let { exercise ->
        selectedExercisesForInterface = exercise.filter {
            (!it.deleted || !it.deprecated)
        }.filter {
            // Unassigned exercises pass only when derivedFrom is set.
            !it.checkIfUnassigned() || (it.checkIfUnassigned() && it.derivedFrom != null)
        }.sortedBy { it.name1.uppercase() }.toMutableList()
    }
}
