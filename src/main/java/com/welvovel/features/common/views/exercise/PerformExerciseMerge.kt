/*
 * Hands the merge of one exercise into another to the exercise service.
 */
package com.welvovel.features.common.views.exercise

import com.github.michaelbull.result.Result
import com.welvovel.database.entities.Exercise
import com.welvovel.resources.common.ErrorInformation

internal suspend fun ExerciseSelectionViewModel.performExerciseMerge(
    mergeFrom: Exercise,
    mergeTo: Exercise
): Result<Boolean, ErrorInformation> {
    // Returns the service's Result as is, with failures typed as ErrorInformation.
    return exerciseService.performMerge(mergeFrom, mergeTo)
}
