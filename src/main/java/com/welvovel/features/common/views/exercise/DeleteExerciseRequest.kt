/*
 * Deletes the view model's current exercise through its exercise service and hands back the
 * service's Result.
 */
package com.welvovel.features.common.views.exercise

import com.github.michaelbull.result.Result
import com.welvovel.resources.common.ErrorInformation

internal class DeleteExerciseRequest(private val viewModel: ExerciseModificationViewModel) :
    suspend () -> Result<Boolean, ErrorInformation> {
    override suspend operator fun invoke(): Result<Boolean, ErrorInformation> =
        viewModel.exerciseService.deleteExercise(
            viewModel.exercise ?: throw NullPointerException("Exercise shouldn't be null")
        )
}
