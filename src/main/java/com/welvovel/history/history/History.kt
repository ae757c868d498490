/*
 * The history screen: a search over athletes and exercises with the group filter, the sessions
 * grouped by day and workout (one card per group, laid out for one or several athletes) and,
 * while local edits are not uploaded, the banner to commit them.
 */
package com.welvovel.history.history

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theming.highlightPrimary
import com.example.ui.theming.negative
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.Avatar
import com.example.ui.widgets.AvatarSize
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.ValueWithUnitListItem
import com.example.ui.widgets.noRippleClickable
import com.welvovel.database.entities.User
import com.welvovel.features.common.utils.MultipleEventsCutter
import com.welvovel.features.common.views.uncommittedChanges.UncommittedChanges
import com.welvovel.features.common.widgets.Search
import com.welvovel.resources.common.conditional
import kotlin.jvm.internal.Ref

/**
 * Everything shown comes from the view model and every action goes back to it. A tap outside
 * the search field hides the keyboard.
 */
@Composable
fun History(
    viewModel: HistoryViewModel,
    modifier: Modifier = Modifier
) {
    // A tap on the box around the screen raises this flag, and Search lowers it through
    // onFocusClear; resetting it to false lets the next tap change the state again and trigger
    // another hide.
    val hideKeyboard = remember { mutableStateOf(false) }

    // The dialog is composed only while the view model has an alert; a null alert shows nothing.
    viewModel.getAlert()?.let { VMP_AlertDialog(it) }

    // The box fills the screen so that taps anywhere around the list reach the hide-keyboard
    // action, with no ripple.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .noRippleClickable(HideKeyboardClickAction(hideKeyboard))
    ) {
        // The caller's modifier applies to the column of search and list, not to the box.
        Column(modifier = modifier) {
            // Filters are offered only when the view model has groups; the tablet check goes in as
            // a lambda, so Search asks for it when it needs it.
            Search(
                searchText = viewModel.searchText,
                onSearchTextChanged = { viewModel.onSearchTextChange(it) },
                modifier = Modifier.padding(bottom = paddingXL),
                areFilterAvailable = viewModel.groups.isNotEmpty(),
                hideKeyboard = hideKeyboard.value,
                onFocusClear = { hideKeyboard.value = false },
                isTablet = { viewModel.isTablet() },
                filterContent = {
                    LazyRow(content = GroupFilterRowContent(viewModel))
                }
            )

            // Each group is keyed by its first session, which belongs to no other group.
            val sessionGroups = viewModel.filteredSessionGroups
            LazyColumn {
                // Keys must be unique among the items, as LazyColumn rejects duplicate keys, and
                // first() throws on a group without sessions, so every group needs at least one
                // session.
                items(
                    count = sessionGroups.size,
                    key = ItemKeyAt({ (it as LocalSessionGroup).sessionInfos.first().workoutSession.id }, sessionGroups),
                    contentType = ItemContentTypeAt(NullContentType, sessionGroups)
                ) {
                    // A content object built for this list and view model is called with the item
                    // scope and the index, the same shape as IndexedItemComposable.
                    SessionItemContent(sessionGroups, viewModel)(this, it)
                }
            }
        }

        // Drawn over the bottom of the list; after a commit the uncommitted changes are observed
        // again.
        if (viewModel.uncommittedChanges) {
            // Shown only while the view model reports uncommitted changes, aligned to the bottom
            // of the box over the list, with padding both outside and inside its background.
            UncommittedChanges(
                onCommitChanges = {
                    viewModel.onCommitChanges(ObserveUncommittedChangesAction(viewModel))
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
 * A group of one athlete: the athlete and the date on top, then one row per session with the
 * exercise, the heaviest load and the value. A tap opens the session, a long press asks to
 * delete it; sessions of an unassigned exercise are tinted and do not open.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HistorySingleAthleteListItem(
    localSessionGroup: LocalSessionGroup,
    viewModel: HistoryViewModel,
    athlete: User,
    modifier: Modifier = Modifier
) {
    // Read once per composition and passed to each avatar.
    val isTablet = viewModel.isTablet()
    // The theme's negative color, kept as its packed value converted to Long in a holder that the
    // tint modifiers read.
    val negativeColor = Ref.LongRef().apply { element = MaterialTheme.colors.negative.value.toLong() }
    // The whole card opens the group through the card's click action, in addition to the
    // per-session clicks below.
    VMP_Card(
        modifier = modifier.fillMaxWidth(),
        onClick = HistorySingleAthleteCardNavigateAction2(localSessionGroup, viewModel)
    ) {
        Column(modifier = Modifier.padding(paddingXL)) {
            Row(
                modifier = Modifier.padding(bottom = paddingM),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The image is the first entry of userAvatarList with the athlete's id; with no
                // match the avatar gets a null bitmap.
                Avatar(
                    name = athlete.name,
                    size = AvatarSize.Small,
                    isTablet = isTablet,
                    modifier = Modifier.padding(end = paddingM),
                    imageBitmap = viewModel.userAvatarList.firstOrNull { it.userId == athlete.id }?.imageBitmap
                )
                Column {
                    Text(
                        text = athlete.name,
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium)
                    )
                    // The group's date, shown once in the header.
                    Text(
                        text = localSessionGroup.firstRepDateFormated,
                        color = MaterialTheme.colors.secondary,
                        style = MaterialTheme.typography.subtitle1
                    )
                }
            }
            // Each session looks up its exercise info, which both the tint and the click action
            // receive.
            localSessionGroup.sessionInfos.forEach { sessionInfo ->
                val exerciseInfo = exerciseInfoOf(localSessionGroup, sessionInfo)
                // The tint is added through conditional on isUnassigned using the negative color
                // holder; taps go through MultipleEventsCutter together with the exercise info.
                SessionRow(
                    sessionInfo = sessionInfo,
                    modifier = Modifier
                        .conditional(exerciseInfo.isUnassigned, HistorySingleAthleteNegativeBackground(negativeColor))
                        .combinedClickable(
                            onClick = HistorySingleAthleteNavigateCut2(
                                MultipleEventsCutter,
                                exerciseInfo,
                                viewModel,
                                sessionInfo
                            ),
                            onLongClick = HistorySingleAthleteDeleteAction(viewModel, sessionInfo)
                        )
                )
            }
        }
    }
}

/**
 * A group of several athletes: the date and one row per session with its athlete. A tap on the
 * row or on the exercise opens the session, a long press asks to delete it; sessions of an
 * unassigned exercise are tinted and do not open.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HistoryMultiAthleteListItem(
    localSessionGroup: LocalSessionGroup,
    viewModel: HistoryViewModel,
    modifier: Modifier = Modifier
) {
    val isTablet = viewModel.isTablet()
    val negativeColor = Ref.LongRef().apply { element = MaterialTheme.colors.negative.value.toLong() }
    // Unlike the single-athlete card, this card has no click of its own; only the rows react.
    VMP_Card(modifier = modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(paddingXL)) {
            Text(
                text = localSessionGroup.firstRepDateFormated,
                modifier = Modifier.padding(bottom = paddingM),
                color = MaterialTheme.colors.secondary,
                style = MaterialTheme.typography.subtitle1
            )
            // Same per-session lookup as in the single-athlete card.
            localSessionGroup.sessionInfos.forEach { sessionInfo ->
                val exerciseInfo = exerciseInfoOf(localSessionGroup, sessionInfo)
                // The athlete comes through the summary's user link; a missing summary or user
                // leaves it null, and the row then shows an empty name.
                val user = sessionInfo.workoutSession.workoutSummary.target?.user?.target
                // Modifier order matters here: the tint and click cover the whole row, and the
                // vertical padding comes after them, so it lies inside the tinted, clickable area.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .conditional(exerciseInfo.isUnassigned, NegativeBackgroundModifier(negativeColor))
                        .combinedClickable(
                            onClick = NavigateSessionClickAction(
                                MultipleEventsCutter,
                                exerciseInfo,
                                viewModel,
                                sessionInfo
                            ),
                            onLongClick = DeleteSessionAction(viewModel, sessionInfo)
                        )
                        .padding(vertical = paddingS),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The bitmap is the first avatar entry whose userId equals the user's id, and
                    // that id is null when there is no user.
                    Avatar(
                        name = user?.name ?: "",
                        size = AvatarSize.XSmall,
                        isTablet = isTablet,
                        modifier = Modifier.padding(end = paddingM),
                        imageBitmap = viewModel.userAvatarList.firstOrNull { it.userId == user?.id }?.imageBitmap
                    )
                    Text(
                        text = user?.name ?: "",
                        modifier = Modifier.padding(end = paddingM),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2
                    )
                    // Weight 1f gives the session row the width left after the avatar and the
                    // name; its own no-ripple click covers just that part with the exercise click
                    // action.
                    SessionRow(
                        sessionInfo = sessionInfo,
                        modifier = Modifier
                            .weight(1f)
                            .noRippleClickable(
                                NavigateSessionExerciseClickAction(MultipleEventsCutter, viewModel, sessionInfo)
                            )
                    )
                }
            }
        }
    }
}

/** The exercise info of a session's exercise within its group. */
private fun exerciseInfoOf(localSessionGroup: LocalSessionGroup, sessionInfo: WorkoutSessionInfo): ExerciseInfo {
    // Any missing link yields a null exercise, which then matches only an info whose exercise is
    // null.
    val exercise = sessionInfo.workoutSession.workoutSummary.target?.exercise?.target
    // Falls back to the group's first info, so exerciseInfos must not be empty or first() throws
    // NoSuchElementException.
    return localSessionGroup.exerciseInfos.firstOrNull { it.exercise == exercise }
        ?: localSessionGroup.exerciseInfos.first()
}

/** One session: exercise text, heaviest load and value. */
@Composable
private fun SessionRow(
    sessionInfo: WorkoutSessionInfo,
    modifier: Modifier = Modifier
) {
    // The caller's modifiers come first, so their tint and clicks include this row's vertical
    // padding.
    Row(
        modifier = modifier.padding(vertical = paddingS),
        horizontalArrangement = Arrangement.spacedBy(paddingM),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text takes all the width the two values leave, so the values keep their own width at
        // the end of the row.
        Text(
            text = sessionInfo.workoutSessionText,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body2
        )
        // Heaviest load, with the key of its unit as the unit text.
        ValueWithUnitListItem(
            value = sessionInfo.maxLoad.value,
            unit = sessionInfo.maxLoad.unit.key,
            textStyle = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium)
        )
        // The second value is the session's oneRm, formatted the same way.
        ValueWithUnitListItem(
            value = sessionInfo.oneRm.value,
            unit = sessionInfo.oneRm.unit.key,
            textStyle = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium)
        )
    }
}
