/*
 * A favourite callback that is not tied to one exercise: the exercise comes in as the argument and
 * is passed to setFavorite.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.Exercise

internal class FavoriteToggle(
    private val viewModel: ExerciseSelectionViewModel
) : (Exercise) -> Unit {
    override fun invoke(exercise: Exercise) {
        viewModel.setFavorite(exercise)
    }
}
