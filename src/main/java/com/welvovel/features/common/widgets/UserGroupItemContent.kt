/*
 * Renders the entry at a lazy-list index as a selected list item using the theme's subtitle1
 * typography.
 */
package com.welvovel.features.common.widgets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.welvovel.database.entities.Group

internal class UserGroupItemContent(
    private val items: List<Any?>
) : IndexedItemComposable {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Entries must be Group instances, and the cast fails on null or any other type.
        SelectedListItem(
            item = items[index] as Group,
            textStyle = MaterialTheme.typography.subtitle1
        )
    }
}
