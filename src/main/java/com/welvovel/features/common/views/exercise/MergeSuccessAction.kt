/*
 * Suspend callback run after a merge succeeds: it maps the exercise's properties onto the database
 * and then navigates up.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.Exercise

internal class MergeSuccessAction(
    private val viewModel: ExerciseModificationViewModel,
    private val exercise: Exercise,
) : suspend (Boolean) -> Unit {
    override suspend operator fun invoke(merged: Boolean) {
        viewModel.exerciseService.mapExercisePropertiesOnDatabase(exercise)
        // The shared flag lets only the first success on this view model pop the back stack.
        if (!viewModel.navigateUpPerformed) {
            viewModel.navigateUpPerformed = true
            viewModel.navController.navigateUp()
        }
    }
}
