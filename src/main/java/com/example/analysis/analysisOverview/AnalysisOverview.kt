/*
 * Shows a searchable, sortable list of workout summaries with their one-rep-max values, taking all
 * data from AnalysisOverviewViewModel. AnalysisOverview draws an optional alert, a search bar
 * whose filter area changes the sorting, and a card with a lazy list in which each row comes from
 * WorkoutSummaryOverviewListItem. Taps and swipes on a row go back to the view model through
 * onEntitySelected with a SelectionIntention. The view model holds all state except the local flag
 * that hides the keyboard. The overviewType decides whether a row shows exercise details or the
 * user's avatar and name.
 */
package com.example.analysis.analysisOverview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissValue
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.material.rememberDismissState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.text.font.FontWeight

import com.example.analysis.AnalysisOverviewType
import com.example.ui.data.Coloring
import com.example.ui.theming.IconSize
import com.example.ui.theming.cardBackground
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.Avatar
import com.example.ui.widgets.AvatarSize
import com.example.ui.widgets.NavigationIcon
import com.example.ui.widgets.BaseListItemLayout
import com.example.ui.widgets.Trend
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Icon
import com.example.ui.widgets.ValueWithUnitListItem
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.User
import com.welvovel.features.common.utils.convertBase64ToImageBitmap
import com.welvovel.features.common.widgets.Search
import com.welvovel.features.common.widgets.SortEntitiesBy

import java.time.ZoneId
import java.time.format.DateTimeFormatter

@Composable
fun AnalysisOverview(viewModel: AnalysisOverviewViewModel, modifier: Modifier = Modifier) {
    // The alert is drawn only when the flag is set and a summary is selected, and getAlert may
    // still return null, in which case nothing appears.
    if (viewModel.showAlert && viewModel.selectedSummary != null) {
        viewModel.getAlert()?.let { alert ->
            VMP_AlertDialog(alert = alert)
        }
    }

    // This works as a one-shot signal: a tap on the column sets it to true, and Search calls
    // onFocusClear to reset it to false, so the next tap outside can fire again.
    val hideKeyboard = remember { mutableStateOf(false) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier  = modifier
            .fillMaxHeight()
            // Tapping outside the search field hides the keyboard, without a ripple
            .composed {
                // composed gives the modifier its own composition scope, so remember keeps one
                // interaction source across recompositions instead of making a new one each time.
                val interactionSource = remember {
                    MutableInteractionSource()
                }
                clickable(interactionSource = interactionSource, indication = null) {
                    hideKeyboard.value = true
                }
            },
    ) {
        // The view model owns the search text, and onSearchTextChanged reports each edit to it;
        // the list below reads filteredSummaries, not the raw text.
        Search(
            searchText = viewModel.searchText,
            onSearchTextChanged = { newText -> viewModel.onSearchTextChanged(newText) },
            hideKeyboard = hideKeyboard.value,
            onFocusClear = { hideKeyboard.value = false},
            isTablet = { viewModel.isTablet() },
            modifier = Modifier
                .padding(vertical = paddingXL),
            areFilterAvailable = true,
            filterContent = {
                SortEntitiesBy(
                    text = viewModel.entitiesSorting.text,
                    onSortingChange = { viewModel.onSortChange() },
                    isTablet = viewModel.isTablet(),
                )
            }
        )

        // When filteredSummaries is empty the whole card is skipped, so only the search bar is
        // shown.
        if (!viewModel.filteredSummaries.isEmpty()) {
            VMP_Card(
                modifier = Modifier
                    .padding(bottom = paddingXL)
                    .wrapContentHeight()
            ) {
                LazyColumn(modifier = Modifier
                    .fillMaxWidth()
                ) {

                    // last is found by equality with the list's final element, so any earlier
                    // element equal to that one is also flagged last.
                    items(viewModel.filteredSummaries) { complexSummary ->
                        WorkoutSummaryOverviewListItem(
                            complexSummary = complexSummary,
                            viewModel = viewModel,
                            last = complexSummary == viewModel.filteredSummaries.last()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one summary row that can be swiped and tapped. Its layout depends on overviewType and on
 * whether the summary's exercise is unassigned.
 */
@Composable
private fun WorkoutSummaryOverviewListItem(complexSummary: SummaryWith1RM,
                                   viewModel: AnalysisOverviewViewModel,
                                   last: Boolean,
                                   modifier: Modifier = Modifier
) {
    // A swipe to the right asks to delete the summary; the row itself springs back.
    val dismissState = rememberDismissState(confirmStateChange = {
        if (it == DismissValue.DismissedToEnd) viewModel.onEntitySelected(complexSummary.workoutSummary, SelectionIntention.DeleteSummary)
        false
    })
    // Only start-to-end swipes are allowed and the background is empty. The swipe still reaches
    // the delete request for unassigned rows, while taps are blocked for them.
    SwipeToDismiss(state = dismissState, directions = setOf(DismissDirection.StartToEnd), background = {}) {
    BaseListItemLayout(
        last = last,
        modifier = modifier,
        isTablet = viewModel.isTablet(),
        onClick = {
            if (!viewModel.checkIfExerciseUnassigned(complexSummary.workoutSummary)) {
                // A tap navigates only when the exercise is assigned, so taps on unassigned rows
                // do nothing.
                viewModel.onEntitySelected(complexSummary.workoutSummary, SelectionIntention.NavigateSummary)
            }
                  }
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // The lock appears only in the User overview and only for unassigned exercises; in the
            // Exercise overview an unassigned row gets no lock.
            if (viewModel.overviewType == AnalysisOverviewType.User && viewModel.checkIfExerciseUnassigned(complexSummary.workoutSummary)) {
                VMP_Icon(
                    icon = Icons.Rounded.Lock,
                    colors = Coloring(contentColor = MaterialTheme.colors.tint, backgroundColor = MaterialTheme.colors.cardBackground),
                    size = IconSize.S,
                    isTablet = viewModel.isTablet(),
                    modifier = Modifier.padding(end = paddingXL)
                )
            }

            // Profile Picture (for Exercise overview only!)
            if (viewModel.overviewType == AnalysisOverviewType.Exercise) {
                // If the relation target is not a User, the avatar falls back to "No Name".
                val name = (complexSummary.workoutSummary.user.target as? User)?.name ?: "No Name"
                // A missing user or image gives null here, so Avatar is given no bitmap.
                val imageBitmap = (complexSummary.workoutSummary.user.target as? User)?.image?.let { it.convertBase64ToImageBitmap() }
                Avatar(
                    name = name,
                    size = AvatarSize.Small,
                    isTablet = viewModel.isTablet(),
                    modifier = Modifier.padding(end = paddingM),
                    imageBitmap = imageBitmap
                )
            }

            // Exercise Name, Equipment and Date
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = paddingM)
            ) {
                if (viewModel.overviewType == AnalysisOverviewType.User) {
                    // name1 is the name shown; if the target is not an Exercise, the fallback text
                    // is used.
                    val exerciseName = (complexSummary.workoutSummary.exercise.target as? Exercise)?.name1 ?: "No name found"
                    Text(
                        text = exerciseName,
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2,
                    )
                } else {
                    // This fallback is in lower case, unlike the "No Name" that the avatar above
                    // uses for the same user.
                    val userName = (complexSummary.workoutSummary.user.target as? User)?.name ?: "no name found"
                    Text(
                        text = userName,
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2,
                    )
                }
                // Equipment, date and the unassigned notice appear only in the User overview; in
                // the Exercise overview this column holds just the user name.
                if (viewModel.overviewType == AnalysisOverviewType.User) {
                    if (!viewModel.checkIfExerciseUnassigned(complexSummary.workoutSummary)) {
                        // Gives an empty string when the target is not an Exercise, when
                        // definition() returns null or when there is no equipment type.
                        val equipment = (complexSummary.workoutSummary.exercise.target as? Exercise)?.let { it.definition()?.equipmentType?.name } ?: ""
                        Text(
                            text = equipment,
                            color = MaterialTheme.colors.secondary,
                            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium)
                        )
                        // The system time zone is attached so that format can turn the created
                        // timestamp into a day.month.year string in local time.
                        val formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy").withZone(ZoneId.systemDefault())
                        // Picks the latest created time among the summary's sessions. With no
                        // sessions this yields null, and an empty line is shown.
                        val date = complexSummary.workoutSummary.workoutSessions.maxOfOrNull {
                            it.created
                        }?.let { formatter.format(it) }
                        Text(
                            text = date ?: "",
                            color = MaterialTheme.colors.secondary,
                            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium)
                        )
                    } else {
                        // Only unassigned exercises in the User overview show this notice, in
                        // place of equipment and date.
                        Text(
                            text = "You need to assign this exercise to the new exercise catalogue before use.",
                            color = MaterialTheme.colors.secondary,
                            style = MaterialTheme.typography.subtitle1
                        )
                    }
                }
            }

            // 1RM Value and Trend
            if (!viewModel.checkIfExerciseUnassigned(complexSummary.workoutSummary)) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.End,
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(end = paddingM)
                ) {
                    // The unit is passed by its key, and the value comes straight from the
                    // precomputed oneRM of the summary.
                    ValueWithUnitListItem(
                        value = complexSummary.oneRM.value,
                        unit = complexSummary.oneRM.unit.key,
                        modifier = Modifier.padding(top = paddingM),
                        textStyle = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium)
                    )
                    // A trend of exactly 0.0 hides the Trend widget; any other value, positive or
                    // negative, shows it.
                    if (complexSummary.workoutSummary.trend != 0.0) {
                        Trend(
                            trend = complexSummary.workoutSummary.trend,
                            modifier = Modifier.padding(top = paddingS)
                        )
                    }
                }
            }

            // The chevron appears only for assigned rows, which matches the onClick rule that only
            // those rows navigate.
            if (!viewModel.checkIfExerciseUnassigned(complexSummary.workoutSummary)) {
                NavigationIcon(color = MaterialTheme.colors.secondary, isTablet = viewModel.isTablet())
            }
        }
    }
    }
}
