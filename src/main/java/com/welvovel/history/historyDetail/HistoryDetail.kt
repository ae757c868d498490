/*
 * Renders the history detail screen for one recorded exercise: three tabs (Schedule, Performance,
 * Technique) sit inside a modal bottom sheet, which is used to edit a set's load or exertion or to
 * act on a single rep. All state lives in HistoryDetailViewModel, and the composables here only
 * read its properties and forward user events to its methods. The sheet state and a coroutine
 * scope are created once here and handed to the view model with every event that may open or close
 * the sheet. BottomSheetContent picks what the sheet shows from the view model's
 * bottomSheetContent. SetNotFound fills the sheet when no set is selected.
 */
package com.welvovel.history.historyDetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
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
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.data.Coloring
import com.example.ui.theming.FlyWheelPlateInertia
import com.example.ui.theming.decimalKeyboardLayout
import com.example.ui.theming.flywheelKeyBoardLayout
import com.example.ui.theming.negative
import com.example.ui.theming.paddingL
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.theming.rirKeyboardLayout
import com.example.ui.theming.rpeKeyboardLayout
import com.example.ui.widgets.BottomSheet
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.Vmp_TabSelection
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.features.common.data.BottomSheetActionHistoryDetail
import com.welvovel.features.common.data.HistoryDetailBottomSheetContent
import com.welvovel.features.common.data.IconWithTitle
import com.welvovel.features.common.data.NormativeKey
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.data.ScheduleSessionSet
import com.welvovel.features.common.data.Units
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.views.trainingDataDetail.EditSetOrRepActions
import com.welvovel.features.common.views.trainingDataDetail.Performance
import com.welvovel.features.common.views.trainingDataDetail.Schedule
import com.welvovel.features.common.views.trainingDataDetail.Technique
import com.welvovel.features.common.views.trainingDataDetail.TrainingDataDetailTabs
import com.welvovel.features.common.widgets.ValueInput

/**
 * Nothing is drawn unless viewModel.exercise is non-null, except the alert dialog, which is
 * checked first and on its own. The tab index returned by Vmp_TabSelection on each recomposition
 * decides which of the three tab bodies is composed; only one is composed at a time.
 */
@Composable
fun HistoryDetail(
    viewModel: HistoryDetailViewModel,
    modifier: Modifier = Modifier
) {
    // The sheet starts hidden. Because skipHalfExpanded is true, showing it goes straight to fully
    // expanded, with no half-open resting state.
    val modalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // ModalBottomSheetState's show and hide are suspend functions. The view model therefore
    // receives this scope together with the sheet state whenever a handler below may need to open
    // or close the sheet. The scope is remembered, so it survives recomposition and is cancelled
    // when HistoryDetail leaves the composition.
    val scope = rememberCoroutineScope()
    // The dialog appears only when both alertType and alert are non-null. The outer value only
    // gates the call, and the dialog is built from alert alone.
    viewModel.alertType?.let {
        viewModel.getAlert()?.let {
            VMP_AlertDialog(alert = it)
        }
    }

    // The non-null exercise is captured as it and passed to the sheet content. The tab bodies
    // below re-read viewModel.exercise themselves, so each branch checks for null again at the
    // moment it is composed.
    viewModel.exercise?.let {
        // Every sheet callback that can change what the sheet shows passes modalBottomSheetState
        // and scope along, so the view model can hide or re-show the sheet. The exertion type
        // change is the exception and only passes the type.
        BottomSheet(
            sheetState = modalBottomSheetState,
            sheetContent = {
                BottomSheetContent(
                    content = viewModel.bottomSheetContent,
                    flywheelInertiaLoadList = viewModel.flywheelInertiaLoadList,
                    currentScheduleCard = viewModel.currentScheduleCard,
                    selectedRepToEdit = viewModel.selectedRepToEdit,
                    userLoadValue = viewModel.userLoadValue,
                    getUserOutputForLoadMetric = LoadMetricOutputFunction3(viewModel),
                    handleBottomSheetSetOrRepAction = BottomSheetActionHandler(
                        viewModel,
                        modalBottomSheetState,
                        scope
                    ),
                    exercise = it,
                    onUserLoadValueChange = LoadScheduleSetEditedHandler(viewModel, modalBottomSheetState, scope),
                    userExertionValue = viewModel.userExertionValue,
                    onUserExertionValueChange = ExertionScheduleSetEditedHandler(
                        viewModel,
                        modalBottomSheetState,
                        scope
                    ),
                    onUserExertionTypeChange = UserExertionTypeChangeHandler(viewModel),
                    isTablet = viewModel.isTablet()
                )
            },
        ) {
            // The box fills the sheet's content area and anchors the tab column at the top-left.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Vmp_TabSelection returns the index of the selected tab, and that index
                    // drives the when below. onClick also reports each change to the view
                    // model. The order of items fixes the mapping: 0 is Schedule, 1 is
                    // Performance and 2 is Technique. Reordering this list without changing the
                    // when branches would show the wrong body under a title.
                    Vmp_TabSelection(
                        items = listOf(
                            TrainingDataDetailTabs.Schedule.title,
                            TrainingDataDetailTabs.Performance.title,
                            TrainingDataDetailTabs.Technique.title
                        ),
                        modifier = Modifier.padding(paddingXL),
                        textStyle = MaterialTheme.typography.body2,
                        onClick = TabChangeHandler(viewModel)
                    ).let { tab ->
                        when (tab) {
                            // The Schedule tab works on the full session sets, each pairing a set
                            // with its reps. A long press on a rep goes through the sheet-aware
                            // handler because it opens the EditRep sheet; a long press on a set
                            // asks for confirmation before the set is deleted.
                            0 -> {
                                // Here it is re-bound to the freshly read exercise and shadows the
                                // value captured by the outer let.
                                viewModel.exercise?.let {
                                    Schedule(
                                        sets = viewModel.sessionSets,
                                        exercise = it,
                                        repComplexVisualData = viewModel.repComplexVisualData,
                                        metrics = viewModel.scheduleMetrics,
                                        selectedMetric = viewModel.selectedPrimaryMetric,
                                        onMetricSelected = ScheduleMetricSelectedHandler(viewModel),
                                        isValidForTrajectory = viewModel.isValidForTrajectory,
                                        setBottomSheetContent = HistoryDetailBottomSheetContentHandler(viewModel),
                                        onEditSet = ScheduleSessionSetEditCardHandler(viewModel),
                                        deleteRep = RepSelectedToEditHandler(
                                            viewModel,
                                            modalBottomSheetState,
                                            scope
                                        ),
                                        deleteSet = SetSelectedLongClickHandler(viewModel),
                                        resetUserInputLoads = ResetUserInputLoadsAction(viewModel),
                                        getUserOutputValueUnitForMetric = ValueUnitForMetricFunction(viewModel),
                                        getUserOutputForLoadMetric = UserOutputForLoadMetricFunction(viewModel),
                                        resetExertionUserRating = ResetExertionUserRatingHandler(viewModel),
                                        sheetState = modalBottomSheetState,
                                        sheetScope = scope,
                                        modifier = modifier,
                                        isMetricUnitSystem = viewModel.isMetricUnitSystem,
                                        isTablet = viewModel.isTablet()
                                    )
                                }
                            }
                            // Performance receives only the set objects, produced by mapping
                            // sessionSets to their set field. Schedule gets the whole
                            // ScheduleSessionSet entries, and Technique uses the separate
                            // techniqueSets list.
                            1 -> {
                                viewModel.exercise?.let {
                                    Performance(
                                        sets = viewModel.sessionSets.map { it.set },
                                        exercise = it,
                                        metrics = viewModel.performanceMetrics,
                                        metricCards = viewModel.metricCards,
                                        onEditCard = PerformanceEditCardHandler(viewModel),
                                        onShowRepsChange = CardShowRepsChangeHandler(viewModel),
                                        onCardMetricChange = CardMetricChangeHandler(viewModel),
                                        selectionState = viewModel.performanceSelectionState,
                                        selectedMetricCards = viewModel.performanceSelectionList,
                                        onSelectionStateChange = PerformanceSelectionStateChange(viewModel),
                                        onMetricCardSelected = MetricCardSelected(viewModel),
                                        addCard = AddCard(viewModel),
                                        removeCard = DeleteSingleMetricCardHandler(viewModel),
                                        getUserOutputForLoadMetric = LoadMetricOutputFunction2(viewModel),
                                        getUserOutputValueUnitForMetric = ValueUnitForMetricFunction2(viewModel),
                                        isMetricUnitSystem = viewModel.isMetricUnitSystem,
                                        isTablet = viewModel.isTablet(),
                                        modifier = modifier
                                    )
                                }
                            }
                            // The Technique tab combines graph and video state from the view
                            // model: the list state, the tapped point, the seek time, the video
                            // URI and the playback position.
                            2 -> {
                                viewModel.exercise?.let {
                                    // Only deleteRep passes the sheet state and scope, because a
                                    // long press on a rep opens the EditRep sheet, as in Schedule.
                                    Technique(
                                        sets = viewModel.techniqueSets,
                                        repComplexVisualData = viewModel.repComplexVisualData,
                                        graphListState = viewModel.graphListState,
                                        metrics = viewModel.techniqueMetrics,
                                        selectedMetric = viewModel.selectedPrimaryMetric,
                                        onSelectedMetricChange = TechniqueSelectedMetricChange(viewModel),
                                        item = viewModel.selectedItem,
                                        isValidForTrajectory = viewModel.isValidForTrajectory,
                                        isFlyWheelExercise = viewModel.isFlyWheelExercise,
                                        onItemSelected = RepSelected(viewModel),
                                        point = viewModel.tappedPoint,
                                        lastVideoSeekTimeInMillis = viewModel.lastVideoSeekTimeInMillis,
                                        blockVideoPointTapping = viewModel.blockVideoPointTapping,
                                        onPointTapped = PointTapped(viewModel),
                                        onVideoTapped = VideoTapped(viewModel),
                                        getUserOutputValueUnitForMetric = UserOutputValueUnitForMetric(viewModel),
                                        getUserOutputForLoadMetric = UserOutputForLoadMetric(viewModel),
                                        exercise = it,
                                        deleteSet = SetSelectedLongClick(viewModel),
                                        deleteRep = RepSelectedToEdit(
                                            viewModel,
                                            modalBottomSheetState,
                                            scope
                                        ),
                                        modifier = modifier,
                                        repVideoFileDescription = viewModel.repVideoFileDescription,
                                        repVideoFileUri = viewModel.repVideoUri,
                                        videoPositionInMilliseconds = viewModel.videoPositionInMilliseconds,
                                        isMetricUnitSystem = viewModel.isMetricUnitSystem,
                                        isTablet = viewModel.isTablet()
                                    )
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }

        }
    }
}

/**
 * A stateless composable: every value comes from the caller, and every edit goes back out through
 * a callback. It shows one of three layouts, chosen by content. Load and Exertion need
 * currentScheduleCard and fall back to SetNotFound when it is null. EditRep needs
 * selectedRepToEdit and shows nothing when it is null.
 */
@Composable
private fun BottomSheetContent(
    content: HistoryDetailBottomSheetContent,
    flywheelInertiaLoadList: List<FlyWheelPlateInertia>,
    currentScheduleCard: ScheduleSessionSet?,
    selectedRepToEdit: WorkoutSessionRep?,
    userLoadValue: String,
    getUserOutputForLoadMetric: (weight: Double, prettyPrint: Boolean, exercise: Exercise) -> ValueUnit,
    handleBottomSheetSetOrRepAction: (BottomSheetActionHistoryDetail) -> Unit,
    exercise: Exercise,
    onUserLoadValueChange: (newValue: String) -> Unit,
    userExertionValue: String,
    onUserExertionValueChange: (newValue: String) -> Unit,
    onUserExertionTypeChange: (exertionType: NormativeType) -> Unit,
    isTablet: Boolean
) {
    Column(
        modifier = Modifier.padding(paddingXL),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Any other content value leaves the padded column empty.
        when (content) {
            // This branch edits the load of the set held in currentScheduleCard.
            HistoryDetailBottomSheetContent.Load -> {
                Text(
                    text = "Load",
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.body1
                        .copy(fontWeight = FontWeight.Medium)
                )
                Text(
                    modifier = Modifier.padding(bottom = paddingM),
                    text = "Change a sets load",
                    color = MaterialTheme.colors.secondary,
                    style = MaterialTheme.typography.body2
                        .copy(fontWeight = FontWeight.Medium)
                )
                // The whole input depends on the selected set. With no set, SetNotFound is shown
                // below the two header texts.
                currentScheduleCard?.let {
                    // The set's stored load is converted into the user's output unit, with
                    // prettyPrint set to false. The returned ValueUnit supplies both the unit
                    // label and the current value shown beside the field.
                    val metricOutputForLoad = getUserOutputForLoadMetric(
                        it.set.load,
                        false,
                        exercise
                    )
                    // The field's text comes from userLoadValue, and every keystroke is forwarded
                    // to onUserLoadValueChange, which also receives the sheet state and scope. The
                    // keyboard depends on the exercise's equipment type. The inertia list is
                    // passed in every case, alongside whichever layout is chosen.
                    ValueInput(
                        value = userLoadValue,
                        unit = metricOutputForLoad.unit,
                        placeholder = metricOutputForLoad.value,
                        keyboardLayout = when (exercise.definition().equipmentType) {
                            // Flywheel exercises get their own keyboard layout. All other
                            // equipment types use the decimal keyboard.
                            ExerciseTag.EquipmentType.Flywheel -> {
                                flywheelKeyBoardLayout
                            }
                            else -> {
                                decimalKeyboardLayout
                            }
                        },
                        flywheelInertiaLoadList = flywheelInertiaLoadList,
                        isTablet = isTablet,
                        onClick = { onUserLoadValueChange(it) }
                    )
                } ?: SetNotFound()
            }

            // This branch edits the perceived exertion of the selected set on either an RIR or an
            // RPE scale. The user switches scales with a tab row inside the sheet.
            HistoryDetailBottomSheetContent.Exertion -> {
                Text(
                    text = "Exertion",
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium)
                )
                Text(
                    modifier = Modifier.padding(bottom = paddingM),
                    text = "Enter your perceived exertion",
                    color = MaterialTheme.colors.secondary,
                    style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Medium)
                )
                // The tab labels come from NormativeKey.Exertion.types, filtered down to RIR and
                // RPE and upper-cased. The when statements below treat index 0 as RIR and index 1
                // as RPE. The types list therefore has to keep RIR before RPE for the labels to
                // match the inputs.
                currentScheduleCard?.let { scheduleSessionSet ->
                    val tabs = NormativeKey.Exertion.types
                        .filter { it == NormativeType.RIR || it == NormativeType.RPE }
                        .map { it.type.uppercase() }
                    // The stored key is a string and is compared with each NormativeType's type
                    // string. It records which scale the set's exertionRating was entered on.
                    val exertionRatingKey = scheduleSessionSet.set.exertionRatingKey
                    // The initial tab follows the stored key: RIR opens on 0, RPE opens on 1, and
                    // any other key falls back to 0 (RIR). The returned index is what the user has
                    // currently selected, which may differ from the stored key.
                    val selectedTab = Vmp_TabSelection(
                        items = tabs,
                        modifier = Modifier.padding(paddingM),
                        initialIndex = when (exertionRatingKey) {
                            NormativeType.RIR.type -> {
                                0
                            }

                            NormativeType.RPE.type -> {
                                1
                            }

                            else -> {
                                0
                            }
                        }
                    )

                    // For example, a set stored with key RPE and rating 8 opens on tab 1. There
                    // the field holds userExertionValue and the value shown beside it is "8". If
                    // the user switches to RIR, the field is empty and the shown value is "10",
                    // because the stored key is not RIR.
                    when (selectedTab) {
                        // Each change sets the exertion type to RIR before passing on the value.
                        // That way the view model knows which scale the new value belongs to, even
                        // when the set was stored under RPE.
                        0 -> {
                            ValueInput(
                                value = when (exertionRatingKey) {
                                    // The current input text appears only when the set was stored
                                    // on this scale. Otherwise the field starts empty, so text
                                    // entered for the other scale is not shown here.
                                    NormativeType.RIR.type -> {
                                        userExertionValue
                                    }

                                    else -> {
                                        ""
                                    }
                                },
                                unit = Units.Rir,
                                // A negative stored rating is shown as the default of 10
                                placeholder = when (exertionRatingKey) {
                                    // Only a rating stored under the RIR key is shown as-is, for
                                    // example a stored 3 displays "3". A set stored under any
                                    // other key shows "10".
                                    NormativeType.RIR.type -> {
                                        scheduleSessionSet.set.exertionRating.let {
                                            if (it != null && it < 0) "10" else it.toString()
                                        }
                                    }

                                    else -> {
                                        "10"
                                    }
                                },
                                keyboardLayout = rirKeyboardLayout,
                                isTablet = isTablet,
                                onClick = {
                                    onUserExertionTypeChange(NormativeType.RIR)
                                    onUserExertionValueChange(it)
                                }
                            )
                        }

                        // This mirrors the RIR tab for RPE. The exertion type is switched to RPE
                        // before the value is forwarded.
                        1 -> {
                            ValueInput(
                                value = when (exertionRatingKey) {
                                    NormativeType.RPE.type -> {
                                        userExertionValue
                                    }

                                    else -> {
                                        ""
                                    }
                                },
                                unit = Units.Rpe,
                                placeholder = when (exertionRatingKey) {
                                    // A rating stored under the RPE key is shown directly, with no
                                    // remapping of negative values. A set stored under any other
                                    // key shows "0" here, while the RIR tab shows "10" in the same
                                    // case.
                                    NormativeType.RPE.type -> {
                                        scheduleSessionSet.set.exertionRating.toString()
                                    }

                                    else -> {
                                        "0"
                                    }
                                },
                                keyboardLayout = rpeKeyboardLayout,
                                isTablet = isTablet,
                                onClick = {
                                    onUserExertionTypeChange(NormativeType.RPE)
                                    onUserExertionValueChange(it)
                                }
                            )
                        }

                        else -> {}
                    }
                } ?: SetNotFound()
            }

            // This branch lists the actions for a single rep. Each action's key is a
            // BottomSheetActionHistoryDetail value, and that value is handed back to the view
            // model when the action is tapped.
            HistoryDetailBottomSheetContent.EditRep -> {
                // Remove is always the first action. The second one depends on the rep's current
                // validity.
                val actions = mutableListOf<IconWithTitle>()
                actions.add(
                    IconWithTitle(
                        key = BottomSheetActionHistoryDetail.DeleteRep,
                        title = "Remove",
                        icon = Icons.Rounded.Delete,
                        colors = Coloring(
                            backgroundColor = Color.White,
                            contentColor = MaterialTheme.colors.negative,
                        )
                    ),
                )
                // If no rep is selected, the list built above is never shown and this branch draws
                // nothing.
                selectedRepToEdit?.let {
                    // A valid rep is offered Invalidate, and an invalid rep is offered Validate.
                    // So the sheet only ever shows the action that flips the rep's current state.
                    if (it.isValid) {
                        actions.add(
                            IconWithTitle(
                                key = BottomSheetActionHistoryDetail.InvalidateRep,
                                title = "Invalidate Rep",
                                icon = Icons.Rounded.PriorityHigh,
                                colors = Coloring(
                                    backgroundColor = MaterialTheme.colors.primary,
                                    contentColor = MaterialTheme.colors.background,
                                )
                            )
                        )
                    } else {
                        // This shows the validate action, because isValid returned false for the
                        // selected rep.
                        actions.add(
                            IconWithTitle(
                                key = BottomSheetActionHistoryDetail.ValidateRep,
                                title = "Validate rep",
                                icon = Icons.Rounded.Done,
                                colors = Coloring(
                                    backgroundColor = MaterialTheme.colors.primary,
                                    contentColor = MaterialTheme.colors.background,
                                )
                            )
                        )
                    }
                    // Every action added above uses a BottomSheetActionHistoryDetail key, so the
                    // cast in onActionClick holds for this list. Any action added here with a
                    // different key type would throw a ClassCastException on click.
                    EditSetOrRepActions(
                        text = "Edit rep",
                        isTablet = isTablet,
                        actions = actions,
                        onClick = {
                            handleBottomSheetSetOrRepAction(it.key as BottomSheetActionHistoryDetail)
                        }
                    )
                }
            }

            else -> {}
        }
    }
}

/**
 * Shown inside the Load and Exertion sheets when currentScheduleCard is null, in place of the
 * input. It is centred horizontally below those sheets' header texts.
 */
@Composable
private fun SetNotFound() {
    // The column fills the sheet's width so that CenterHorizontally centres both messages, and the
    // top padding separates them from the header texts above.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = paddingL),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The two lines share the same colour and weight. Only the first one is padded at the
        // bottom, which spaces it from the retry hint.
        Text(
            text = "We couldn't find the set you selected.",
            modifier = Modifier.padding(bottom = paddingS),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body1
                .copy(fontWeight = FontWeight.Medium)
        )
        Text(
            text = "Please try again.",
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body1
                .copy(fontWeight = FontWeight.Medium)
        )
    }
}
