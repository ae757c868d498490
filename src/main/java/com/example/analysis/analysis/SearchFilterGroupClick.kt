/*
 * Click handler of one group row in the analysis search filter.
 */
package com.example.analysis.analysis

import com.welvovel.database.entities.Group

internal class SearchFilterGroupClick(
    private val viewModel: AnalysisViewModel,
    private val group: Group
) : () -> Unit {
    /**
     * Hands the group to the view model, which selects it or, when it is already selected, clears
     * the filter.
     */
    override fun invoke() {
        viewModel.onGroupSelected(group)
    }
}
