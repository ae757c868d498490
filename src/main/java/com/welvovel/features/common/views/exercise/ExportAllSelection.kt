/*
 * A callback that asks the view model to select every exercise for export.
 */
package com.welvovel.features.common.views.exercise

internal class ExportAllSelection(
    private val viewModel: ExerciseSelectionViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onAllExerciseSelectedForExport()
    }
}
