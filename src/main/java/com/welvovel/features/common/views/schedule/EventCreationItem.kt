/*
 * Renders one section of the event creation list as an InfoSpace card. The body of the card is
 * chosen by comparing the item with the shared workout, participants, schedule, scheduleUpdate and
 * availability values.
 */
package com.welvovel.features.common.views.schedule

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theming.outerPadding
import com.example.ui.widgets.InfoSpace
import com.example.ui.widgets.InfoSpaceData

import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyItemScope.EventCreationItem(
    index: Int,
    items: List<Any?>,
    viewModel: EventCreationViewModel,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope
) {
    // The cast throws if an item is not InfoSpaceData.
    val data = items[index] as InfoSpaceData
    // Only the workout section gets top outerPadding; every other section gets zero.
    InfoSpace(
        data = data,
        modifier = Modifier.padding(top = if (data == workout) outerPadding else 0.dp),
        content = {
            if (data == workout) {
                WorkoutSpace(viewModel)
            } else if (data == participants) {
                ParticipantsSpace(viewModel, viewModel.participants)
            } else if (data == schedule) {
                ScheduleSpace(viewModel, sheetState, sheetScope)
            } else if (data == scheduleUpdate) {
                // schedule and scheduleUpdate both render ScheduleSpace, and data matching none of
                // the five leaves the body empty.
                ScheduleSpace(viewModel, sheetState, sheetScope)
            } else if (data == availability) {
                AvailabilitySpace(viewModel, sheetState, sheetScope)
            }
        }
    )
}
