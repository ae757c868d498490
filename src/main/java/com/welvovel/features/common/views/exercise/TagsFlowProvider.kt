/*
 * Supplies the exercise tag flow from the view model's tag service, fetching a new flow on each
 * call.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.ExerciseTag

import kotlinx.coroutines.flow.Flow

class TagsFlowProvider(
    private val model: ExerciseSelectionViewModel,
) : () -> Flow<List<ExerciseTag>> {
    override fun invoke(): Flow<List<ExerciseTag>> = model.exerciseTagService.getTags()
}
