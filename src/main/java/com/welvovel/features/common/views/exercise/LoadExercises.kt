/*
 * Builds the view model's exercise list from loaded data, filters and sorts it, and then marks the
 * view model as initialised.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.data.ExerciseSelectionSource

suspend fun ExerciseSelectionViewModel.loadExercises(
    data: List<Exercise>?,
    source: ExerciseSelectionSource,
) {
    exerciseList = data
        // drop exercises that are both deleted and deprecated
        ?.filter { !(it.deleted && it.deprecated == true) }
        // drop unassigned exercises that are not derived from another one
        ?.filter {
            // Only exercises that are unassigned and have no derivedFrom are removed here.
            !(it.checkIfUnassigned() && (!it.checkIfUnassigned() || it.derivedFrom == null))
        }
        ?.sortedBy { it.name1.uppercase() }
        ?: emptyList()
    // These two sources also drop unassigned exercises, including derived ones.
    if (
        source === ExerciseSelectionSource.WorkoutCreation ||
        source === ExerciseSelectionSource.ExerciseModification
    ) {
        exerciseList = exerciseList
            .filter { !it.checkIfUnassigned() }
    }
    // Filtering runs only after the list is final, and init is set last.
    filterAvailableExercises(ExerciseListType.Normal)
    init = true
}
