/*
 * Renders the search filter's group row at an index, with the view model's filter selection and a
 * click handler bound to that group.
 */
package com.example.analysis.analysis

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.ui.theming.paddingM
import com.welvovel.database.entities.Group
import com.welvovel.features.common.widgets.SelectedListItem

/** Item content for the group list of the search filter; marks the group currently selected for filtering. */
class AnalysisSearchFilterItem(
    private val items: List<Group>,
    private val viewModel: AnalysisViewModel
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Index must be below items.size, so the lazy list's item count must match this list.
        val item = items[index]
        // Read on each composition, not cached here.
        val selected = viewModel.selectedGroupForFilter
        SelectedListItem(
            item = item,
            modifier = Modifier.padding(vertical = paddingM),
            onClick = SearchFilterGroupClick(viewModel, item),
            selectedEntity = selected
        )
    }
}
