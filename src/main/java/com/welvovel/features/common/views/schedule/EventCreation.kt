/*
 * Builds the event-creation screen as a modal bottom sheet wrapped around a lazy list of sections,
 * and defines the workout, participants, schedule and availability sections and the sheet's option
 * list. EventCreation creates one sheet state and one coroutine scope and passes them down, so
 * every row that opens the sheet drives the same sheet. Such rows first call
 * onBottomDrawerContentSelected on the view model and then launch the show call. The sheet body
 * reads viewModel.bottomDrawerContent to choose which list to render, so that order decides what
 * appears. All other data and actions, including workout navigation, go through
 * EventCreationViewModel.
 */
package com.welvovel.features.common.views.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.theming.innerPadding
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.BaseListItemLayout
import com.example.ui.widgets.BottomSheet
import com.example.ui.widgets.ListSelectionListItem
import com.example.ui.widgets.NavigationIcon
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Divider
import com.vanpra.composematerialdialogs.MaterialDialog
import com.vanpra.composematerialdialogs.datetime.date.datepicker
import com.vanpra.composematerialdialogs.rememberMaterialDialogState
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.EventBottomSheetContent
import com.welvovel.features.common.data.WorkoutListItemData
import com.welvovel.features.common.widgets.SelectionOverviewListItem
import com.welvovel.features.common.widgets.WorkoutListItem
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hosts the screen. The body is a LazyColumn whose content comes from EventCreationLazyColumn, and
 * the sheet slot renders the option list for the current bottomDrawerContent. The modifier
 * parameter applies only to the body LazyColumn, not to the sheet.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun EventCreation(
    viewModel: EventCreationViewModel,
    modifier: Modifier = Modifier,
) {
    // Starts hidden. With skipHalfExpanded the sheet has no half-open stop, so showing it goes
    // straight to full height. The state is remembered, so it survives recomposition, and the same
    // object is handed to the body and to the sheet.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // The scope is tied to this composition and is cancelled when EventCreation leaves it. Click
    // handlers below launch the sheet's show calls in it because the handlers are not coroutines
    // themselves.
    val scope = rememberCoroutineScope()

    // Handed unchanged to EventCreationLazyColumn, which builds the body's items from it.
    val parts = listOf(
        workout,
        participants,
        schedule,
        scheduleUpdate,
        availability
    )
    // Re-read on each recomposition, so the dialog shows only while getAlert returns a non-null
    // alert and disappears once it returns null.
    viewModel.getAlert()?.let { VMP_AlertDialog(alert = it) }
    BottomSheet(
        sheetState = bottomSheetState,
        bodyContent = {
            LazyColumn(
                modifier = modifier,
                content = EventCreationLazyColumn(
                    list = parts,
                    viewModel = viewModel,
                    sheetState = bottomSheetState,
                    sheetScope = scope
                )
            )
        },
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        vertical = innerPadding
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Reads bottomDrawerContent when the sheet composes. The list shown is therefore
                // the one a row last chose through onBottomDrawerContentSelected before it opened
                // the sheet.
                BottomSheetContent(
                    content = viewModel.bottomDrawerContent,
                    viewModel = viewModel,
                    sheetState = bottomSheetState,
                    scope = scope
                )
            }
        }
    )
}

/**
 * Renders the workout section: the current workout card if there is one, a row that navigates to
 * pick an existing workout, and a row that creates or edits a workout depending on whether the
 * view model holds one.
 */
@Composable
internal fun WorkoutSpace(viewModel: EventCreationViewModel) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The card and its divider are skipped entirely when eventWorkout is null, so the section
        // then begins with the selection row.
        viewModel.eventWorkout?.let { workout ->
            WorkoutListItem(
                workout = WorkoutListItemData(
                    workout = workout,
                    expanded = false
                ),
                captionTextStyle = MaterialTheme.typography.body1.copy(
                    fontWeight = FontWeight.SemiBold
                ),
                onClick = WorkoutNoOpFirst,
                expandMore = WorkoutNoOpFirst,
                expandLess = WorkoutNoOpSecond,
                getOutputValueAndUnitForNormative = viewModel::getOutputValueAndUnitForNormative,
                isTablet = viewModel.isTablet(),
                clip = RoundedCornerShape(
                    topStart = 12.dp,
                    topEnd = 12.dp
                )
            )
            VMP_Divider(modifier = Modifier.padding(start = paddingXL))
        }
        BaseListItemLayout(
            last = true,
            modifier = Modifier.padding(vertical = paddingM),
            isTablet = viewModel.isTablet(),
            onClick = {
                viewModel.navigateToWorkoutSelectionOrModification(WorkoutSource.Selected)
            }
        ) {
            Text(text = "Select workout")
        }
        VMP_Divider(modifier = Modifier.padding(start = paddingXL))
        BaseListItemLayout(
            last = true,
            modifier = Modifier.padding(vertical = paddingM),
            isTablet = viewModel.isTablet(),
            onClick = {
                viewModel.navigateToWorkoutSelectionOrModification(
                    if(viewModel.isWorkoutNull()) WorkoutSource.Created else {
                        WorkoutSource.Edited
                    }
                )
            }
        ) {
            // The label uses the same isWorkoutNull check as the click handler, so the text and
            // the WorkoutSource sent (Created or Edited) always agree.
            Text(
                text = if(viewModel.isWorkoutNull()) "Create workout for this event" else "Edit workout for this event",
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.body2
            )
        }
    }

}

/**
 * Shows a single prompt row when no athletes are chosen, and otherwise a card summarising them.
 * Both open the same assignment action built from the view model.
 */
@Composable
internal fun ParticipantsSpace(
    viewModel: EventCreationViewModel,
    participants: List<User>,
) {
    if (participants.isEmpty()) {
        BaseListItemLayout(
            last = true,
            isTablet = viewModel.isTablet(),
            onClick = ParticipantsUserAssignmentAction(viewModel)
        ) {
            Text(
                text = "Choose athletes",
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.body2
            )
            NavigationIcon(
                isTablet = viewModel.isTablet(),
                color = MaterialTheme.colors.secondary
            )
        }
    } else {
        VMP_Card {
            SelectionOverviewListItem(
                title = "Athletes",
                items = participants.toList(),
                placeholder = "No selection",
                isTablet = viewModel.isTablet(),
                onClick = ParticipantsUserAssignmentAction(viewModel)
            )
        }
    }
}

/**
 * Renders the schedule section and owns the calendar dialog. The chosen date is kept in a plain
 * ref rather than Compose state, so picking a date does not recompose this section; only the
 * confirm button passes it on. The frequency and repeat rows appear only when creating an event,
 * not when updating one.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun ScheduleSpace(
    viewModel: EventCreationViewModel,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope
) {
    val calendarDialogState = rememberMaterialDialogState()

    // Shared ref: the picker writes it and the confirm button reads it at click time
    val selectedDate = remember {
        // remember has no keys, so the ref is built once for the life of this composition. A later
        // change to viewModel.scheduledDate does not reset it.
        Ref.ObjectRef<LocalDate>().apply {
            // scheduledDate is converted to a calendar date in the device's time zone, so the day
            // can differ from UTC. For example, an instant at 23:30 UTC shows as the next day in a
            // UTC+2 zone.
            element = LocalDateTime.ofInstant(viewModel.scheduledDate, ZoneId.systemDefault()).toLocalDate()
        }
    }

    MaterialDialog(
        dialogState = calendarDialogState,
        buttons = {
            positiveButton(
                text = "Confirm date",
                onClick = ScheduleDateSelectedAction(viewModel, selectedDate)
            )
            negativeButton(
                text = "Cancel",
                onClick = ScheduleDialogDismissAction(calendarDialogState)
            )
        }
    ) {
        // The picker opens on the ref's current date and only offers dates that pass
        // FutureDateFilter within the years 2022 to 2100. Each change goes through
        // SelectedDateUpdater into the same ref that the confirm action reads.
        datepicker(
            initialDate = selectedDate.element,
            allowedDateValidator = FutureDateFilter,
            yearRange = IntRange(2022, 2100),
            onDateChange = SelectedDateUpdater(selectedDate)
        )
    }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The date row is the last row only when updating an existing event.
        BaseListItemLayout(
            last = viewModel.isUpdate(),
            isTablet = viewModel.isTablet()
        ) {
            Text(
                text = "Date",
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.body2
            )
            // Opens the calendar dialog. The button's label is drawn by ScheduleDateLabel for the
            // view model.
            Button(
                onClick = ShowDialogAction(calendarDialogState),
                elevation = ButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp
                ),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.surface,
                    contentColor = MaterialTheme.colors.primary
                ),
                contentPadding = PaddingValues(
                    horizontal = paddingM,
                    vertical = 0.dp
                )
            ) {
                with(ScheduleDateLabel(viewModel)) { invoke() }
            }
        }
        // Creation only: the frequency is chosen here, and the repeat-count row follows only when
        // the frequency is not once.
        if (!viewModel.isUpdate()) {
            // Marked last when the frequency is once, because no repeat row will follow it.
            ListSelectionListItem(
                title = "Frequency",
                value = viewModel.frequency.title,
                onClick = {
                    viewModel.onBottomDrawerContentSelected(EventBottomSheetContent.Frequency)
                    scope.launch { showModalSheet(sheetState) }
                },
                isTablet = viewModel.isTablet(),
                last = viewModel.isFrequencyOnce()
            )
            if (!viewModel.isFrequencyOnce()) {
                // The label is singular when isRepeatCountOne holds and plural otherwise; a count
                // of 3 reads "3 times". The click sets RepeatCount as the sheet content before the
                // show call, and the sheet body depends on that order.
                ListSelectionListItem(
                    title = "End repeat after",
                    value = "${viewModel.repeatCount.count} ${if (viewModel.isRepeatCountOne()) "time" else "times"}",
                    onClick = {
                        viewModel.onBottomDrawerContentSelected(EventBottomSheetContent.RepeatCount)
                        scope.launch { showScheduleSheet(sheetState) }
                    },
                    isTablet = viewModel.isTablet(),
                    last = true
                )
            }
        }
    }
}

/**
 * Renders a single availability row. Tapping it selects Available as the sheet content and then
 * launches ShowScheduleSheetAlt on the shared sheet state and scope.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AvailabilitySpace(
    viewModel: EventCreationViewModel,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ListSelectionListItem(
            title = "Available",
            value = viewModel.available.title,
            onClick = {
                viewModel.onBottomDrawerContentSelected(EventBottomSheetContent.Available)
                scope.launch { ShowScheduleSheetAlt(sheetState) }
            },
            isTablet = viewModel.isTablet(),
            last = true
        )
    }
}

/**
 * Fills the sheet with one item per option in the selected list, passing each index with the list
 * and context to BottomSheetItem. The when is used as an expression, so it must cover every
 * EventBottomSheetContent value, and a new value needs a branch here. An empty list yields an
 * empty sheet.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BottomSheetContent(
    content: EventBottomSheetContent,
    viewModel: EventCreationViewModel,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope
) {
    LazyColumn(
        content = {
            val list = when (content) {
                EventBottomSheetContent.Frequency -> viewModel.frequencyList
                EventBottomSheetContent.RepeatCount -> viewModel.repeatCountList
                EventBottomSheetContent.Available -> viewModel.availableList
            }
            items(
                count = list.size,
                contentType = BottomSheetContentType(BottomSheetNoContentType, list),
                itemContent = {
                    BottomSheetItem(it, list, content, viewModel, sheetState, scope)
                }
            )
        }
    )
}
