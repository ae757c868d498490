/*
 * Suspend callback run with the new id after an upsert succeeds; it maps the exercise's properties
 * onto the database and then navigates up.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.Exercise

internal class UpsertSuccessAction(
    private val viewModel: ExerciseModificationViewModel,
    private val exercise: Exercise,
) : suspend (Long) -> Unit {
    override suspend operator fun invoke(exerciseId: Long) {
        viewModel.exerciseService.mapExercisePropertiesOnDatabase(exercise)
        // MergeSuccessAction checks the same flag, so on one view model only the first to run
        // navigates up.
        if (!viewModel.navigateUpPerformed) {
            viewModel.navigateUpPerformed = true
            viewModel.navController.navigateUp()
        }
    }
}
