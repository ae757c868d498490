/*
 * Fills a LazyColumn with the view model's filtered exercises, with one ExerciseListItemContent
 * call per index. The list is read once here and shared by the item count, the content type lookup
 * and the item renderer.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ModalBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class ExerciseSelectionLazyColumn(
    private val viewModel: ExerciseSelectionViewModel,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val filteredExercises = viewModel.filteredExerciseList
        val items = ExerciseListItemContent(
            items = filteredExercises,
            viewModel = viewModel,
            sheetState = sheetState,
            sheetScope = sheetScope
        )
        // With a null key, Compose keys items by their position, so item state follows the index
        // rather than the exercise.
        lazyColumn.items(
            count = filteredExercises.size,
            key = null,
            contentType = ExerciseContentTypeLookup(
                contentType = NoContentType,
                items = filteredExercises
            ),
            itemContent = {
                items(this, it)
            }
        )
    }
}
