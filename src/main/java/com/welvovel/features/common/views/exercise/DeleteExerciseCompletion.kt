/*
 * Handles a finished deletion by navigating back one screen; the Boolean result is ignored.
 */
package com.welvovel.features.common.views.exercise

internal class DeleteExerciseCompletion(private val viewModel: ExerciseModificationViewModel) :
    suspend (Boolean) -> Unit {
    override suspend operator fun invoke(input: Boolean) {
        viewModel.navController.navigateUp()
    }
}
