/*
 * Renders one row of a bottom-sheet choice list, where each row shows an Available, Frequency or
 * RepeatCount value. A tap passes the content kind, the item, the sheet state and the scope
 * unchanged to EventCreationViewModel.onItemSelected.
 */
package com.welvovel.features.common.views.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import com.example.ui.widgets.BaseListItemLayout
import com.welvovel.features.common.data.Available
import com.welvovel.features.common.data.EventBottomSheetContent
import com.welvovel.features.common.data.Frequency
import com.welvovel.features.common.data.RepeatCount

import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyItemScope.BottomSheetItem(
    index: Int,
    items: List<Any?>,
    content: EventBottomSheetContent,
    viewModel: EventCreationViewModel,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope
) {
    val itemData = items[index]
    val selected = when (content) {
        EventBottomSheetContent.Frequency -> {
            itemData == Frequency.Every4Weeks
        }

        EventBottomSheetContent.RepeatCount -> {
            itemData == RepeatCount.Six
        }

        EventBottomSheetContent.Available -> {
            itemData == Available.SixDays
        }
    }

    // Only an index equal to items.lastIndex sets last; with 4 items, only index 3 does.
    BaseListItemLayout(
        last = index == items.lastIndex,
        isTablet = viewModel.isTablet(),
        onClick = { viewModel.onItemSelected(content, itemData, sheetState, scope) }
    ) {
        // Available and Frequency show their title. RepeatCount shows its count followed by "time"
        // only for RepeatCount.One and "times" otherwise. Any other item type throws, so items may
        // hold only these three types.
        Text(
            if (itemData is Available) itemData.title
            else if (itemData is Frequency) itemData.title
            else if (itemData is RepeatCount) itemData.count.toString() + " ${if (itemData == RepeatCount.One) "time" else "times"}"
            else throw RuntimeException("Wrong data type"),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body2
        )
    }
}
