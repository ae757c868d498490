/*
 * A click callback bound to one exercise when it is built; calling it passes that exercise to the
 * view model.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.Exercise

internal class ExerciseClick(
    private val viewModel: ExerciseSelectionViewModel,
    private val exercise: Exercise
) : () -> Unit {
    override fun invoke() {
        viewModel.onExerciseClick(exercise)
    }
}
