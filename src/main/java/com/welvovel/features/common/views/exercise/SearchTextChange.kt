/*
 * Forwards each new search text to the view model, always as a Normal list search.
 */
package com.welvovel.features.common.views.exercise

internal class SearchTextChange(
    private val viewModel: ExerciseSelectionViewModel
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.onSearchTextChanged(it, ExerciseListType.Normal)
    }
}
