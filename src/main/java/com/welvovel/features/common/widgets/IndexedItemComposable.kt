package com.welvovel.features.common.widgets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The content of one lazy-list item, drawn from the item's index.
 */
interface IndexedItemComposable {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int)
}
