/*
 * Asks the view model to save the exercise when invoked.
 */
package com.welvovel.features.common.views.exercise

class TopBarActionBlock(private val viewModel: ExerciseModificationViewModel) {
    suspend operator fun invoke() {
        viewModel.saveExercise()
    }
}
