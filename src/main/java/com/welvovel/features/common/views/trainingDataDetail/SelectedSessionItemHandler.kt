package com.welvovel.features.common.views.trainingDataDetail

/**
 * Forwards a selected session item to the given callback.
 */
internal class SelectedSessionItemHandler(
    private val onItemSelected: (PerformanceAndTechniqueViewModel.SelectedSessionItem) -> Unit,
) : (PerformanceAndTechniqueViewModel.SelectedSessionItem) -> Unit {
    /**
     * Passes the item on unchanged; this class adds no filtering or deduplication.
     */
    override fun invoke(it: PerformanceAndTechniqueViewModel.SelectedSessionItem) {
        onItemSelected(it)
    }
}
