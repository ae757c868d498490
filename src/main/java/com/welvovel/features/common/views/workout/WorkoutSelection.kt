/*
 * Draws a workout picker whose data and actions all go through a WorkoutSelectionViewModel: an
 * optional alert dialog, a search field, and then either one "create first workout" card or a lazy
 * list of the filtered workouts. A local hideKeyboard flag links the column and the search field.
 * A tap anywhere on the column sets it to true, Search receives the value, and Search's
 * onFocusClear callback sets it back to false. Search text, selection, dropdown actions and expand
 * or collapse events are all forwarded to the view model rather than handled here.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.data.ObjectColoring
import com.example.ui.data.TitleDescriptionIcon
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.TextWithDescriptionAndIconListItem
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.VMP_Card
import com.welvovel.features.common.widgets.Search
import com.welvovel.features.common.widgets.WorkoutListItem

@Composable
fun WorkoutSelection(viewModel: WorkoutSelectionViewModel, modifier: Modifier = Modifier){
    // The dialog is composed only while getAlert returns non-null, and nothing in this composable
    // clears the alert.
    val alert = viewModel.getAlert()
    if(alert != null) {
        VMP_AlertDialog(alert)
    }

    // The flag is remembered so it survives recomposition, and it starts false so the keyboard is
    // left alone on first display.
    val hideKeyboard = remember {
        mutableStateOf(false)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .fillMaxHeight()
            .composed {
                // The interaction source is remembered inside composed, so each place the modifier
                // is applied keeps one source across recompositions.
                val interactionSource = remember { MutableInteractionSource() }
                Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = null,  //disabling ripple effect
                    onClick = {
                        hideKeyboard.value = true
                    }
                )
            }
    ) {

        // The onFocusClear lambda is remembered with the state object as its key, so Search gets
        // the same instance on each recomposition. Resetting the flag lets the next tap on the
        // column set it to true again.
        Search(
            viewModel.searchText,
            {
                viewModel.onSearchTextChanged(it)
            },
            Modifier.padding(vertical = paddingXL),
            hideKeyboard = hideKeyboard.value,
            onFocusClear = remember(hideKeyboard) {
                { hideKeyboard.value = false }
            },
            isTablet = { viewModel.isTablet()})
        
        // The card depends on the unfiltered workoutList. If that list is empty but
        // checkAvailability returns false, the else branch draws the filtered list instead.
        if(viewModel.workoutList.isEmpty() && viewModel.checkAvailability()){
            VMP_Card {
                // Here onWorkoutSelected is called with no argument, while list items pass their
                // own workout.
                TextWithDescriptionAndIconListItem(
                    data = TitleDescriptionIcon("Create first workout",  "You can change workouts later", Icons.Rounded.AddCircle),
                    onClick = { viewModel.onWorkoutSelected() },
                    colors = ObjectColoring(MaterialTheme.colors.primary, MaterialTheme.colors.primaryVariant, iconColor = MaterialTheme.colors.tint),
                    isTablet = viewModel.isTablet(),
                    enabled = true,
                    selected = false
                )
            }
        } else {

            LazyColumn {
                // Each item's callbacks capture that item, so actions always go to the workout
                // that was tapped.
                items(viewModel.filteredWorkoutList) { workout ->
                    workout.also {

                        WorkoutListItem(
                            workout = it,
                            captionTextStyle = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium),
                            modifier = Modifier.padding(
                                top = when {
                                    // first() runs only inside items, so the list has at least one
                                    // entry here. With three workouts, the first gets paddingXL on
                                    // top and the others get 0.dp, and all three get paddingXL *
                                    // 1.5 below.
                                    it == viewModel.filteredWorkoutList.first() -> paddingXL
                                    else -> 0.dp
                                }, bottom = paddingXL * 1.5f
                            ),
                            onClick = { viewModel.onWorkoutSelected(it.workout) },
                            onDropDownMenuClick = { action -> viewModel.dropDownMenuActions(action, it) },
                            expandMore = { viewModel.expandMoreWorkout(it) },
                            expandLess = { viewModel.expandLessWorkout(it) },
                            getOutputValueAndUnitForNormative = viewModel::getOutputValueAndUnitForNormative,
                            isTablet = viewModel.isTablet()
                        )
                    }
                }
            }
        }
    }

}
