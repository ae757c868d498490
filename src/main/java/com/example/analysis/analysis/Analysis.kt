/*
 * Builds the Analysis screen as a full-size box that holds a one-item lazy list and, when there
 * are unsaved changes, a banner laid over its bottom edge. All data is read from the
 * AnalysisViewModel, and every user action is sent back to it: search text, sorting, group
 * filters, user and exercise selection and committing changes. The box and the SearchBox share one keyboard
 * flag: the box raises it, and the search box clears it.
 */
package com.example.analysis.analysis

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.example.analysis.AnalysisOverviewType
import com.example.ui.theming.highlightPrimary
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.welvovel.features.common.views.uncommittedChanges.UncommittedChanges
import com.welvovel.features.common.widgets.ExerciseListItem
import com.welvovel.features.common.widgets.SortEntitiesBy

/**
 * A composable function that displays the Analysis screen.
 *
 * @param modifier The modifier to be applied to the LazyColumn.
 * @param viewModel The ViewModel that provides the data and state for this screen.
 */
@Composable
fun Analysis(
    viewModel: AnalysisViewModel,
    modifier: Modifier = Modifier
) {
    // Acts as a one-shot request: a tap on the box sets it to true, and SearchBox resets it
    // through onHideKeyboard, so the next tap can trigger it again.
    val hideKeyboard = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            // Tapping anywhere outside the search field hides the keyboard, without a ripple.
            .composed {
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    hideKeyboard.value = true
                }
            }
    ) {
        LazyColumn(
            modifier = modifier
        ) {
            // The whole overview is one lazy item, so the screen scrolls as a single block, and
            // users are built eagerly with forEach rather than lazily.
            items(1) {
                val onSearchTextChange: (String) -> Unit = { viewModel.onSearchTextChange(it) }
                // Selecting a user reports the entity type User and the user's id to the view
                // model; group lookup per user is passed as a lambda and is not computed here.
                AnalysisOverview(
                    searchBox = {
                        SearchBox(
                            text = viewModel.searchText,
                            hideKeyboard = hideKeyboard.value,
                            onHideKeyboard = { hideKeyboard.value = false },
                            focusRequester = viewModel.searchFocusRequester,
                            onSearchTextChange = onSearchTextChange,
                            isTablet = viewModel.isTablet()
                        )
                    },
                    isTablet = { viewModel.isTablet() },
                    searchFilterContent = { AnalysisSearchFilterContent(viewModel) },
                    onShowUsers = { viewModel.handleVisibleContent(VisibleContent.Users) },
                    usersContent = {
                        viewModel.filteredUsers.forEach { user ->
                            UserAnalysis(
                                user = user,
                                onClick = {
                                    viewModel.onEntitySelected(
                                        type = AnalysisOverviewType.User,
                                        entityId = user.id
                                    )
                                },
                                getGroupsOfUser = { viewModel.getGroupsOfUser(user) },
                                isTablet = viewModel.isTablet()
                            )
                        }
                    },
                    onShowExercises = { viewModel.handleVisibleContent(VisibleContent.Exercises) },
                    exercisesContent = {
                        viewModel.filteredExercises.forEach { exercise ->
                            ExerciseListItem(
                                exercise = exercise,
                                onClick = {
                                    if (!viewModel.checkIfExerciseUnassigned(exercise)) viewModel.onEntitySelected(
                                        type = AnalysisOverviewType.Exercise,
                                        entityId = exercise.id
                                    )
                                },
                                isTablet = viewModel.isTablet(),
                                last = viewModel.isLast(exercise = exercise),
                                navigation = true
                            )
                        }
                    }
                )
            }
        }

        // Because it is composed after the LazyColumn, the banner is drawn on top of the list
        // rather than pushing it up.
        if (viewModel.uncommittedChanges) {
            UncommittedChanges(
                onCommitChanges = {
                    viewModel.onCommitChanges {
                        // The block given to onCommitChanges switches the visible content back to
                        // the user list.
                        viewModel.handleVisibleContent(VisibleContent.Users)
                    }
                },
                existsActiveWorkout = viewModel.existsActiveWorkout,
                modifier = Modifier
                    .padding(bottom = paddingXL)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(Alignment.BottomCenter)
                    .background(
                        color = MaterialTheme.colors.highlightPrimary,
                        shape = MaterialTheme.shapes.medium
                    )
                    .padding(paddingXL)
            )
        }
    }
}

/**
 * Renders the sort control and, when groups exist, a horizontal row of selectable group chips.
 */
@Composable
private fun AnalysisSearchFilterContent(viewModel: AnalysisViewModel) {
    // The last argument receives true when the view model has no groups, so the sort row drops
    // its divider when no chip row follows.
    SortEntitiesBy(
        text = viewModel.entitiesSorting.text,
        isTablet = viewModel.isTablet(),
        last = viewModel.groups.isEmpty(),
        onSortingChange = { viewModel.onSortingChange() }
    )

    // If there are no groups, the chip row is left out entirely.
    if (viewModel.groups.isNotEmpty()) {
        LazyRow(
            modifier = Modifier
                .padding(start = paddingXL)
        ) {
            items(viewModel.groups) { group ->
                Group(
                    group = group,
                    selected = viewModel.selectedGroupForFilter?.id == group.id,
                    groupOfActiveWorkout = viewModel.groupOfActiveWorkout == group,
                    modifier = Modifier.padding(horizontal = paddingS),
                    onClick = {
                        viewModel.onGroupSelected(group)
                    }
                )
            }
        }
    }
}
