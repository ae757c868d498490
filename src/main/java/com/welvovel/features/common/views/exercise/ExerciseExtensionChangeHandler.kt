package com.welvovel.features.common.views.exercise

// Forwards extension changes from the variation section to the view model.
internal class ExerciseExtensionChangeHandler(
    private val viewModel: ExerciseModificationViewModel
) : (String) -> Unit {
    /**
     * Passes each changed extension string on unchanged, including an empty one; any validation is
     * left to the view model.
     */
    override fun invoke(extension: String) {
        viewModel.handleExtensionChange(extension)
    }
}
