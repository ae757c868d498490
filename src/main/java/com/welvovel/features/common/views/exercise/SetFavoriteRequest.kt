/*
 * Passes the exercise straight to the exercise service's favorite change and returns either its
 * Long result or an ErrorInformation.
 */
package com.welvovel.features.common.views.exercise

import com.github.michaelbull.result.Result
import com.welvovel.database.entities.Exercise
import com.welvovel.resources.common.ErrorInformation

internal suspend fun ExerciseSelectionViewModel.setFavoriteRequest(exercise: Exercise): Result<Long, ErrorInformation> =
    exerciseService.changeFavorite(exercise)
