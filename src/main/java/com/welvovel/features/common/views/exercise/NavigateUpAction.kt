package com.welvovel.features.common.views.exercise

class NavigateUpAction(private val model: ExerciseSelectionViewModel) : () -> Unit {
    override fun invoke() {
        // Goes back to the actions sheet and refreshes the top bar to match.
        model.currentBottomSheetContent = BottomSheetContentExerciseSelection.Actions
        model.setupTopBar()
    }
}
