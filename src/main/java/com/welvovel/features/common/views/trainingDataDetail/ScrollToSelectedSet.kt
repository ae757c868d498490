package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.lazy.LazyListState

import com.welvovel.database.entities.WorkoutSessionSet

/**
 * Scrolls the list to the selected set, using the sets' position when sorted by order.
 */
internal suspend fun scrollToSelectedSet(
    sets: List<WorkoutSessionSet>,
    lazyListState: LazyListState,
    selectedSessionItem: PerformanceAndTechniqueViewModel.SelectedSessionItem?,
) {
    // The list rows are assumed to be laid out in ascending order, so the item index is the set's
    // position after sorting.
    val sortedSets = sets.sortedBy { it.order }
    val selectedSetId = selectedSessionItem?.set?.id
    val index = sortedSets.indexOfFirst { it.id == selectedSetId }
    // No scroll happens when nothing is selected or the selected set is missing from the list,
    // because the index is then -1.
    if (index != -1) lazyListState.animateScrollToItem(index)
}
