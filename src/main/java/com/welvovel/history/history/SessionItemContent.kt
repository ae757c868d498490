/*
 * Draws the session group at the given index. A group with one user gets the single-athlete
 * history item; any other group gets the multi-athlete item. After the last group, blank space is
 * added while changes are uncommitted.
 */
package com.welvovel.history.history

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theming.paddingXL

class SessionItemContent(
    private val items: List<LocalSessionGroup>,
    private val viewModel: HistoryViewModel,
) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val group = items[index]
        // Exactly one user picks the single-athlete layout with that user as the athlete; zero or
        // several users fall through to the multi-athlete layout.
        if (group.users.size == 1) {
            HistorySingleAthleteListItem(
                localSessionGroup = group,
                viewModel = viewModel,
                athlete = group.users.first(),
                modifier = Modifier.padding(bottom = paddingXL),
            )
        } else {
            HistoryMultiAthleteListItem(
                localSessionGroup = group,
                viewModel = viewModel,
                modifier = Modifier.padding(bottom = paddingXL),
            )
        }
        // Compares the group with the last entry of the view model's own list, not with this
        // class's list. The 120 dp spacer leaves room below the final item.
        if (group == viewModel.localSessionGroups.last() && viewModel.uncommittedChanges) {
            Spacer(Modifier.requiredHeight(120.dp))
        }
    }
}
