/*
 * Renders the entry at a lazy-list index as a selected list item.
 */
package com.welvovel.features.common.widgets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welvovel.database.entities.AbstractSynchronizableEntity

internal class SelectionOverviewItemContent(
    private val items: List<Any?>
) : IndexedItemComposable {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry must be an AbstractSynchronizableEntity, and the cast fails on null or any
        // other type.
        SelectedListItem(
            item = items[index] as AbstractSynchronizableEntity
        )
    }
}
