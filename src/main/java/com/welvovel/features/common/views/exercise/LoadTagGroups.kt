/*
 * Groups filterable tags by groupKey into the view model's tag map; null data leaves the previous
 * map unchanged.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.ExerciseTag

suspend fun ExerciseSelectionViewModel.loadTagGroups(data: List<ExerciseTag>?) {
    data?.filter { it.filterable }
        ?.groupBy { it.groupKey }
        ?.let {
            exerciseTagList = it
        }
}
