/*
 * Sends the item's standard drop-down entry to an optional callback.
 */
package com.welvovel.features.common.widgets

import com.example.ui.data.DropDownMenuItem
import com.example.ui.data.DropDownMenuItems

private class WorkoutListItemDropDownClick(
    private val onDropDownMenuClick: ((DropDownMenuItem) -> Unit)?,
    private val item: DropDownMenuItems
) : () -> Unit {
    override fun invoke() {
        // With no callback, the safe call skips evaluating the non-null-asserted entry.
        onDropDownMenuClick?.invoke(item.standardDropDownMenuItem!!)
    }
}
