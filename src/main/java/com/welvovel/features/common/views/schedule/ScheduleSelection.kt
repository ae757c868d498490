/*
 * Renders a schedule picker screen driven entirely by a ScheduleSelectionViewModel: an optional
 * alert dialog, a search field with a horizontal row of group filter chips, and then either a
 * single call-to-action card or a lazy list of scheduled workouts. The view model supplies all
 * data and receives every user action, so the composables here hold only local UI state: the
 * keyboard-hide flag and each card's dropdown-expanded flag. Each workout is shown either as a
 * normal WorkoutListItem or, when the view model says its date no longer fits, as a
 * ScheduleOutOfDate card with edit and remove menu entries.
 */
package com.welvovel.features.common.views.schedule

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.ui.data.DropDownMenuItem
import com.example.ui.data.DropDownMenuItems
import com.example.ui.data.ObjectColoring
import com.example.ui.data.TitleDescriptionIcon
import com.example.ui.theming.tint
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.Alert
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Divider
import com.example.ui.widgets.IconDropDownMenu
import com.example.ui.widgets.TextWithDescriptionAndIconListItem
import com.welvovel.features.common.data.WorkoutListItemData
import com.welvovel.features.common.widgets.SelectedListItem
import com.welvovel.features.common.widgets.WorkoutListItem
import com.welvovel.features.common.widgets.Search

import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

@Composable
fun ScheduleSelection(viewModel: ScheduleSelectionViewModel, modifier: Modifier = Modifier){

    // Despite its name, a true value asks Search to hide the keyboard; Search resets it to false
    // through onFocusClear, so the next outside tap can trigger the hide again.
    val isKeyboardVisible = remember{ mutableStateOf(false)}

    // Read on every recomposition, so the dialog appears whenever the view model exposes a
    // non-null alert and disappears once it returns null.
    viewModel.getAlert().let { a: Alert? ->
        if(a != null) {
            VMP_AlertDialog(alert = a)
        }
    }

    // composed gives the remembered interaction source a per-element lifetime inside the modifier
    // chain.
    Column(modifier = modifier
        .fillMaxHeight()
        .composed {
            // Tapping outside the search field hides the keyboard, without a ripple
            clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                isKeyboardVisible.value = true
            }
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ){

        // The filter button is only offered when there is at least one group to filter by.
        Search(
            searchText = viewModel.searchText,
            onSearchTextChanged = { viewModel.onSearchTextChanged(it) },
            modifier = Modifier.padding(vertical = paddingXL),
            areFilterAvailable = viewModel.groups.isNotEmpty(),
            hideKeyboard = isKeyboardVisible.value,
            onFocusClear = { isKeyboardVisible.value = false },
            isTablet = { viewModel.isTablet() }
        ){
            LazyRow(modifier = Modifier.padding(top = paddingM)){

                // Sorting by the uppercased name makes the order ignore case, so groups named
                // "beta" and "Alpha" are shown as Alpha, then beta.
                val groups = viewModel.groups.sortedBy { it.name.uppercase() }

                // Only an item equal to the first sorted group gets the leading paddingXL inset,
                // so the row starts aligned with the rest of the screen while later chips sit
                // flush.
                items(groups){ group ->
                    SelectedListItem(group,
                        Modifier.padding(start = if (group == groups.firstOrNull()) paddingXL else 0.dp, bottom = paddingM) ,
                        onClick = { viewModel.onGroupSelected(group) },
                        selectedEntity = viewModel.selectedGroupForFilter
                    )
                }
            }
        }

        // The create card needs both an empty scheduled list and a true availability check; if the
        // list is empty but the check fails, the else branch renders an empty LazyColumn instead
        // of the card.
        if(viewModel.scheduledWorkoutList.isEmpty() && viewModel.checkAvailability()){
            VMP_Card {
                TextWithDescriptionAndIconListItem(
                    data = TitleDescriptionIcon(
                        title = "Create schedules",
                        description = "You can schedule workouts for athletes for specific days. These can also be created on a weekly basis.",
                        icon = Icons.Rounded.AddCircle
                    ),
                    colors = ObjectColoring(
                        MaterialTheme.colors.primary,
                        MaterialTheme.colors.primaryVariant,
                        iconColor = MaterialTheme.colors.tint
                    ),
                    isTablet = viewModel.isTablet(),
                    last = true,
                    onClick = {
                        viewModel.handleWorkoutOptionSelected()
                    }
                )
            }
        }else{
            LazyColumn(
                content = {
                    items(viewModel.filteredScheduledWorkoutList){ workoutListItem ->
                        if(viewModel.checkIfScheduleFitsDate(workoutListItem).not()){
                            // Both branches send card taps and menu choices to the same view model
                            // handlers, so an out-of-date schedule can still be edited or removed.
                            ScheduleOutOfDate(
                                data = workoutListItem,
                                viewModel = viewModel,
                                Modifier.padding(bottom = paddingXL * 1.5f),
                                onClick = {
                                    viewModel.handleWorkoutOptionSelected(workoutListItem.workout)
                                },
                                onDropDownMenuClick = {
                                    viewModel.onDropDownMenuItemClick (
                                        it,
                                        workoutListItem, )
                                }
                            )
                        }else {
                            WorkoutListItem(
                                workout = workoutListItem,
                                captionTextStyle = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.SemiBold),
                                modifier = Modifier.padding(bottom = paddingXL * 1.5f),
                                onClick = {
                                    viewModel.handleWorkoutOptionSelected(workoutListItem.workout)
                                },
                                onDropDownMenuClick = {
                                    viewModel.onDropDownMenuItemClick (
                                        it,
                                        workoutListItem, )
                                },
                                visibleParticipants = { viewModel.visibleParticipant(workoutListItem) },
                                expandMore = { viewModel.expandMoreWorkout(workoutListItem) },
                                expandLess = { viewModel.expandLessWorkout(workoutListItem) },
                                getOutputValueAndUnitForNormative = viewModel::getOutputValueAndUnitForNormative,
                                isTablet = viewModel.isTablet()
                            )
                        }
                    }
                }
            )
        }
    }
}

/**
 * Card for a schedule whose date no longer fits: shows its date when one is set and its name,
 * offers Edit and Remove in a dropdown, and explains below a divider how to handle the stale
 * entry.
 */
@Composable
private fun ScheduleOutOfDate(
    data: WorkoutListItemData,
    viewModel: ScheduleSelectionViewModel,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    onDropDownMenuClick: ((DropDownMenuItem) -> Unit)? = null,
){
    val shape = MaterialTheme.shapes.medium
    // Clipping to the theme's medium shape keeps the card's click feedback inside the rounded
    // corners; a null onClick makes the tap a no-op.
    VMP_Card(modifier = modifier.clip(shape), onClick = { onClick?.invoke() }){
        Column(
            modifier = Modifier.padding(vertical = paddingM)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = paddingXL),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight lets the text column take all remaining width, keeping the dropdown
                // icon pinned at the row's end.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {

                    // With no scheduled date the date line is omitted and only the name is shown.
                    data.workout.scheduledDate?.let {
                        // The pattern gives a two-digit day, a dot, the locale's abbreviated month
                        // and a four-digit year; the system zone lets instant-based values be
                        // formatted in the device's local time.
                        val formatter = DateTimeFormatter
                            .ofPattern("dd. MMM yyyy")
                            .withLocale(Locale.getDefault())
                            .withZone(ZoneId.systemDefault())
                        Text(
                            text = formatter.format(it),
                            modifier = Modifier.padding(end = paddingS),
                            color = MaterialTheme.colors.secondary,
                            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium),
                        )
                    }


                    Text(
                        text = data.workout.name.let { if(it.isEmpty()) "No name" else it },
                        modifier = Modifier.padding(end = paddingS),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.SemiBold),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // Remembered per card, so opening one card's menu does not open the others.
                val isDropdownExpanded = remember { mutableStateOf(false) }
                IconDropDownMenu(
                    modifier = Modifier.offset(x = paddingXL),
                    showMenu = isDropdownExpanded,
                    isTablet = viewModel.isTablet(),
                    menuItems = listOf(
                        DropDownMenuItems(
                            standardDropDownMenuItem = DropDownMenuItem.EditWorkout,
                        ),
                        DropDownMenuItems(
                            standardDropDownMenuItem = DropDownMenuItem.RemoveWorkout,
                        ),
                    ).onEach { item ->
                        item.onClick = {
                            onDropDownMenuClick?.invoke(item.standardDropDownMenuItem!!)
                        }
                    },
                )
            }

            // Separates the identifying header from the explanatory text.
            VMP_Divider(modifier = Modifier.padding(vertical = paddingM))


            // Points the user to the two recovery paths this card wires up: the Remove entry in
            // the menu and the card tap that reaches the edit handler.
            Text(
                text = "The schedule is already obsolete. You can delete it by using the DropDownMenu above or edit its date and availability by clicking on this cell.",
                modifier = Modifier.padding(horizontal = paddingXL),
                color = MaterialTheme.colors.secondary,
                style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal),
            )
        }

    }
}
