/*
 * Builds the screen for reviewing recorded training data. It shows a header with the exercise
 * name, a two-tab selector that switches between a performance view and a technique view, and a
 * modal bottom sheet wrapped around both for editing a set or a rep. Everything shown is read from
 * TrainingDataAnalysisViewModel, and every user event goes back to it through callbacks. The sheet
 * state and coroutine scope created at the top are passed into the view model's set and rep edit
 * handlers, so those handlers work on the same sheet. What the sheet holds is chosen by the view
 * model's bottomDrawerContent and drawn by BottomSheetContent.
 */
package com.welvovel.training.views.recording

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Done
import androidx.compose.material.icons.rounded.PriorityHigh
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.data.Coloring
import com.example.ui.theming.innerPadding
import com.example.ui.theming.negative
import com.example.ui.theming.outerPadding
import com.example.ui.widgets.BottomSheet
import com.example.ui.widgets.Vmp_TabSelection
import com.welvovel.database.entities.SetState
import com.welvovel.features.common.data.BottomSheetActionRecording
import com.welvovel.features.common.data.IconWithTitle
import com.welvovel.features.common.views.trainingDataDetail.EditSetOrRepActions
import com.welvovel.features.common.views.trainingDataDetail.Performance
import com.welvovel.features.common.views.trainingDataDetail.Technique
import com.welvovel.features.common.views.trainingDataDetail.TrainingDataDetailTabs
import kotlinx.coroutines.CoroutineScope

/**
 * The caller's modifier is applied only to the main column inside the sheet, not to the sheet
 * itself.
 */
@Composable
fun TrainingDataAnalysis(
    viewModel: TrainingDataAnalysisViewModel,
    modifier: Modifier = Modifier
) {
    // The sheet starts hidden, so nothing appears until an edit handler acts on it. Because
    // skipHalfExpanded is true, the sheet moves only between hidden and fully expanded, with no
    // half-open state.
    val sheetState =
        rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    // This scope belongs to this composition, so any coroutine launched through it by the view
    // model is cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    BottomSheet(sheetState, true,
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 0.dp, vertical = innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // When bottomDrawerContent is null, the sheet column is drawn empty.
                viewModel.bottomDrawerContent?.let {
                    BottomSheetContent(
                        it,
                        viewModel,
                        sheetState,
                        coroutineScope
                    )
                }
            }
        }) {
        Column(
            modifier = modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = outerPadding),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The title comes from the workout session's summary chain, not from
                // viewModel.exercise as the tabs below do. If any link in the chain is null, the
                // name is not drawn, but the row and its vertical padding still take up space.
                val exercise =
                    viewModel.workoutSession?.workoutSummary?.target?.exercise?.target

                if (exercise != null) {
                    Text(
                        text = exercise.name1,
                        color = MaterialTheme.colors.onBackground,
                        style = MaterialTheme.typography.h3
                    )
                }

            }

            // The returned index is used to pick the tab body below. Clicks are also reported to
            // onTabSelection so the view model can follow the current tab.
            val selectedTabIndex = Vmp_TabSelection(
                items = listOf(
                    TrainingDataDetailTabs.Performance.title,
                    TrainingDataDetailTabs.Technique.title
                ),
                modifier = Modifier.padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 0.dp,
                    bottom = outerPadding
                ),
                onClick = { viewModel.onTabSelection(it) },
                textStyle = MaterialTheme.typography.body2
            )

            // Tab indices follow the order of the titles passed above
            when (selectedTabIndex) {
                // Performance tab, index 0.
                0 -> {
                    // When viewModel.exercise is null, the tab area stays blank instead of showing
                    // an empty chart.
                    val exercise = viewModel.exercise
                    if (exercise != null) {
                        // Sets in the advice state are left out
                        val listOfSets =
                            viewModel.workoutSession?.sets?.filter { it.state != SetState.Advice.value } ?: emptyList()
                        // If the session or its sets are null, an empty list is passed and the
                        // Performance view is still drawn. For example, a session with sets in the
                        // states [Advice, done, done] passes two sets.
                        Performance(
                            listOfSets,
                            exercise,
                            viewModel.performanceMetrics,
                            viewModel.metricCards,
                            onEditCard = {
                                viewModel.onPerformanceEditCard(it)
                            },
                            onShowRepsChange = { viewModel.onCardShowRepsChange(it) },
                            onCardMetricChange = { viewModel.onCardMetricChange(it) },
                            selectionState = viewModel.performanceSelectionState,
                            selectedMetricCards = viewModel.performanceSelectionList,
                            onSelectionStateChange = { viewModel.onPerformanceSelectionStateChange() },
                            onMetricCardSelected = { index -> viewModel.onMetricCardSelected(index) },
                            addCard = { viewModel.addCard(it) },
                            removeCard = { viewModel.deleteSingleMetricCard(it) },
                            getUserOutputForLoadMetric = viewModel::getUserOutputForLoadMetric,
                            getUserOutputValueUnitForMetric = viewModel::getUserOutputValueUnitForMetric,
                            isMetricUnitSystem = viewModel.isMetricUnitSystem,
                            isTablet = viewModel.isTablet()
                        )
                    }
                }

                // Technique tab, index 1.
                1 -> {
                    val exercise = viewModel.exercise
                    if (exercise != null) {
                        // This tab takes viewModel.techniqueSets rather than the filtered session
                        // sets used above. The deleteSet and deleteRep callbacks do not remove
                        // anything here. They hand the item to onSetSelectedToEdit or
                        // onRepSelectedToEdit along with the sheet state and scope. The actual
                        // removal is one of the actions offered later in the bottom sheet.
                        Technique(
                            sets = viewModel.techniqueSets,
                            repComplexVisualData = viewModel.repComplexVisualData,
                            graphListState = viewModel.graphListState,
                            metrics = viewModel.techniqueMetrics,
                            selectedMetric = viewModel.selectedPrimaryMetric,
                            onSelectedMetricChange = { viewModel.onTechniqueSelectedMetricChange(it) },
                            item = viewModel.selectedItem,
                            isValidForTrajectory = viewModel.isValidForTrajectory,
                            isFlyWheelExercise = viewModel.isFlyWheelExercise,
                            onItemSelected = { recordIndex -> viewModel.onRepSelected(recordIndex) },
                            point = viewModel.tappedPoint,
                            lastVideoSeekTimeInMillis = viewModel.lastVideoSeekTimeInMillis,
                            blockVideoPointTapping = viewModel.blockVideoPointTapping,
                            onPointTapped = { point -> viewModel.onPointTapped(point) },
                            onVideoTapped = viewModel::onVideoTapped,
                            exercise = exercise,
                            getUserOutputForLoadMetric = viewModel::getUserOutputForLoadMetric,
                            getUserOutputValueUnitForMetric = viewModel::getUserOutputValueUnitForMetric,
                            deleteSet = { viewModel.onSetSelectedToEdit(it, sheetState, coroutineScope) },
                            deleteRep = { viewModel.onRepSelectedToEdit(it, sheetState, coroutineScope) },
                            repVideoFileDescription = viewModel.repVideoFileDescription,
                            repVideoFileUri = viewModel.repVideoUri,
                            videoPositionInMilliseconds = viewModel.videoPositionInMilliseconds,
                            isMetricUnitSystem = viewModel.isMetricUnitSystem,
                            isTablet = viewModel.isTablet()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Turns the requested drawer content into a list of action buttons. A clicked button's key is sent
 * to handleBottomSheetSetOrRepAction, together with the same sheet state and scope the screen
 * created.
 */
@Composable
fun BottomSheetContent(
    content: BottomDrawerContent,
    viewModel: TrainingDataAnalysisViewModel,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope
) {
    // Any BottomDrawerContent value other than EditSet or EditRep falls to the else branch and
    // draws nothing.
    when (content) {
        BottomDrawerContent.EditSet -> {
            // A set offers only one action, Remove, drawn in white on the theme's negative color.
            val actions = mutableListOf(
                IconWithTitle(
                    key = BottomSheetActionRecording.DeleteSet,
                    title = "Remove",
                    icon = Icons.Rounded.Delete,
                    colors = Coloring(
                        contentColor = Color.White,
                        backgroundColor = MaterialTheme.colors.negative
                    )
                )
            )

            // If no set has been selected to edit, nothing is drawn even though the content is
            // EditSet. Inside onClick, it refers to the clicked IconWithTitle, not to the set. The
            // cast always succeeds because every key in this list is a BottomSheetActionRecording.
            viewModel.selectedSetToEdit?.let {
                EditSetOrRepActions(
                    text = "Edit set",
                    isTablet = viewModel.isTablet(),
                    actions = actions,
                    onClick = {
                        viewModel.handleBottomSheetSetOrRepAction(
                            it.key as BottomSheetActionRecording,
                            sheetState,
                            scope
                        )
                    }
                )
            }
        }

        // The rep menu always starts with Remove and then gets exactly one more action, added
        // below.
        BottomDrawerContent.EditRep -> {
            val actions = mutableListOf(
                IconWithTitle(
                    key = BottomSheetActionRecording.DeleteRep,
                    title = "Remove",
                    icon = Icons.Rounded.Delete,
                    colors = Coloring(
                        contentColor = Color.White,
                        backgroundColor = MaterialTheme.colors.negative
                    )
                )
            )

            // The second action depends on the rep's current validity. A valid rep gets
            // "Invalidate Rep" and an invalid rep gets "Validate rep", so only the opposite state
            // is ever offered. If no rep has been selected, neither the actions nor the header are
            // drawn.
            viewModel.selectedRepToEdit?.let {
                actions.add(
                    if (it.isValid)
                        IconWithTitle(
                            key = BottomSheetActionRecording.InvalidateRep,
                            title = "Invalidate Rep",
                            icon = Icons.Rounded.PriorityHigh,
                            colors = Coloring(
                                contentColor = MaterialTheme.colors.primary,
                                backgroundColor = MaterialTheme.colors.background
                            )
                        )
                    else IconWithTitle(
                        key = BottomSheetActionRecording.ValidateRep,
                        title = "Validate rep",
                        icon = Icons.Rounded.Done,
                        colors = Coloring(
                            contentColor = MaterialTheme.colors.primary,
                            backgroundColor = MaterialTheme.colors.background
                        )
                    )
                )

                // This dispatch works the same way as in the set case. Both possible second keys,
                // InvalidateRep and ValidateRep, are BottomSheetActionRecording values, so the
                // cast holds for every button.
                EditSetOrRepActions(
                    text = "Edit rep",
                    isTablet = viewModel.isTablet(),
                    actions = actions,
                    onClick = {
                        viewModel.handleBottomSheetSetOrRepAction(
                            it.key as BottomSheetActionRecording,
                            sheetState,
                            scope
                        )
                    }
                )
            }
        }

        else -> {}
    }
}
