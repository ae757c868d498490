/*
 * Fills a lazy row with one selectable item per group from the view model. Clicking an item passes
 * that group to the view model's group selection. Each item is drawn against the view model's
 * current filter group, which is read while that item is composed.
 */
package com.welvovel.history.history

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import com.example.ui.theming.paddingM
import com.welvovel.database.entities.Group
import com.welvovel.features.common.widgets.SelectedListItem

internal class GroupFilterRowContent(
    private val viewModel: HistoryViewModel,
) : Function1<LazyListScope, Unit> {
    override fun invoke(LazyRow: LazyListScope) {
        val groups = viewModel.groups
        val model = viewModel
        LazyRow.items(groups) { group: Group ->
            val modifier: Modifier = Modifier.padding(vertical = paddingM)
            val selectedGroupForFilter = model.selectedGroupForFilter
            SelectedListItem(group, modifier, onClick = { model.onGroupSelected(group) }, selectedEntity = selectedGroupForFilter)
        }
    }
}
