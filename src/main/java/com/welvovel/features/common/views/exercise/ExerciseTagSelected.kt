/*
 * Click callback that reports a chosen exercise tag to the view model, together with the list type
 * it belongs to.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.ExerciseTag

internal class ExerciseTagSelected(
    private val viewModel: ExerciseSelectionViewModel,
    private val item: ExerciseTag,
    private val type: ExerciseListType,
): () -> Unit {
    override fun invoke() {
        viewModel.onExerciseTagSelected(item, type)
    }
}
