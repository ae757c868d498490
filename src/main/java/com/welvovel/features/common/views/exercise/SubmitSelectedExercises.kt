package com.welvovel.features.common.views.exercise

/**
 * Hands the selected exercises to the screen that asked for a selection.
 */
suspend fun ExerciseSelectionViewModel.submitSelectedExercises(){
    // itemSelection is lateinit; skip the selection while it has not been set
    val selection = try {
        itemSelection
    } catch (e: UninitializedPropertyAccessException) {
        null
    }
    // With no selection set, the safe call skips getSelectedExerciseList entirely.
    selection?.selectExercises(selectedExerciseList)
}
