/*
 * Forwards every search text change to the view model, always tagged as the merge-to list.
 */
package com.welvovel.features.common.views.exercise

internal class SearchTextChanged(
    private val viewModel: ExerciseSelectionViewModel,
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.onSearchTextChanged(it, ExerciseListType.MergeTo)
    }
}
