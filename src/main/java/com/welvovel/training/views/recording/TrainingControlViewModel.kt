/*
 * Holds the state behind the recording screen's feedback views and its metric selection sheet:
 * which metrics the edit view and the video view show, in what order and split into two columns,
 * plus the spoken metric and the camera lens. trainingControlInit must run first; it reads the
 * saved recording settings, builds the selectable lists for the exercise and fills the shared
 * padded list fbvMetrics, which handlePositionUpdate then splits into fbvColumns or vFBVColumns.
 * The selection sheet opens through onMetricSelectionOpen, which points metrics at one of three
 * source lists. onItemSelect toggles entries within the space limits, and onMetricSelectionSave
 * stores the choice through AccountService, rebuilds the layout and closes the sheet. Swaps made
 * inside an open view go through onFBVMetricSelected and handleFBVMetricChange, which also store
 * the new order.
 */
package com.welvovel.training.views.recording

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.welvovel.core.coach.CoachModule
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.datastore.RecordingSettings
import com.welvovel.core.datastore.RecordingSettingsType
import com.welvovel.core.sensor.SensorService
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.features.common.data.Function
import com.welvovel.features.common.data.MetricSelectionSource
import com.welvovel.features.common.data.SelectableMetricData
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getAccountSavedMetrics
import com.welvovel.features.common.data.getMetricKeysByExercise
import com.welvovel.features.common.data.getVmpMetrics
import com.welvovel.features.common.domain.services.AccountService
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutSessionService
import com.welvovel.features.common.domain.services.WorkoutSessionSetService
import com.welvovel.features.common.utils.hideAfterTime
import com.welvovel.features.common.utils.showAfterTime
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Works on state it shares with RecordRepsViewModel, such as feedbackViewType, the selected metric
 * lists, selectedTextToSpeechMetric, workoutItem, exercise and the bottom drawer content.
 */
@OptIn(ExperimentalMaterialApi::class)
abstract class TrainingControlViewModel(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    private val accountService: AccountService,
    sensorService: SensorService,
    workoutSessionService: WorkoutSessionService,
    workoutSessionSetService: WorkoutSessionSetService,
    userService: UserService,
    coachModule: CoachModule,
    groupService: GroupService,
) : RecordRepsViewModel(
    appState,
    dataStoreManager,
    context,
    sensorService,
    userService,
    workoutSessionService,
    workoutSessionSetService,
    accountService,
    coachModule,
    groupService
) {
    /**
     * No top bar action is offered while recording.
     */
    override fun topBarAction(): BaseTopBarAction? {
        return null
    }

    /**
     * The title is fixed; context is not read.
     */
    override fun viewTitle(context: Context): String {
        return "Recording"
    }

    /**
     * Metrics for the left and the right column of a feedback view, in display order.
     */
    data class FeedbackColumns(val first: List<VmpMetric>, val second: List<VmpMetric>)

    /**
     * Selectable metrics for the edit view; their selected flags mirror the saved choice, and this
     * becomes the sheet's list when the source is EditFeedback.
     */
    private var feedbackViewMetrics: List<SelectableMetricData> = emptyList()
    /**
     * Selectable metrics for the video view, used the same way for the VideoFeedback source.
     */
    private var videoFeedbackViewMetrics: List<SelectableMetricData> = emptyList()
    /**
     * Choices for the spoken metric; until trainingControlInit replaces it, it holds only Mute,
     * unselected.
     */
    var textToSpeechMetrics: List<SelectableMetricData> = listOf(SelectableMetricData(VmpMetric.Mute, false))

    /**
     * Padded arrangement for whichever feedback view is open, Dummy fillers included;
     * neverEqualPolicy makes every assignment notify readers even when the new list equals the old
     * one.
     */
    var fbvMetrics: List<VmpMetric> by androidx.compose.runtime.mutableStateOf(
        emptyList(),
        neverEqualPolicy()
    )
        private set
    /**
     * Column split for the edit view, rebuilt by handlePositionUpdate; it starts as Duration
     * beside Distance.
     */
    var fbvColumns: FeedbackColumns by mutableStateOf(FeedbackColumns(listOf(VmpMetric.Duration), listOf(VmpMetric.Distance)))
        private set

    /**
     * Column split for the video view; handlePositionUpdate writes here for every type other than
     * Edit.
     */
    var vFBVColumns: FeedbackColumns by mutableStateOf(FeedbackColumns(listOf(VmpMetric.Duration), listOf(VmpMetric.Distance)))
        private set

    /**
     * Index into fbvMetrics of the slot being edited; -1 means none, and opening, closing or
     * finishing a swap resets it.
     */
    var currentEditFBVMetricPosition by mutableStateOf(-1)
    /**
     * Lens for the camera preview; changeCameraLens toggles it.
     */
    var cameraSelectorLens by mutableStateOf(CameraSelector.LENS_FACING_BACK)

    /**
     * Source of the list in the selection sheet; it sets the limits in enableSelection and picks
     * the branch in onItemSelect and onMetricSelectionSave.
     */
    var metricSelectionSource: MetricSelectionSource by mutableStateOf(MetricSelectionSource.EditFeedback)
        private set

    /**
     * List shown in the selection sheet; onMetricSelectionOpen assigns it the list for the source,
     * and each toggle replaces it with a copy.
     */
    var metrics: List<SelectableMetricData> by mutableStateOf(
        emptyList(),
        neverEqualPolicy()
    )
        private set
    /**
     * Index in metrics of the item being toggled, -1 between toggles.
     */
    private var currentEditMetricPosition by mutableStateOf(-1)




    /**
     * feedbackViewType is set before the rebuild so that later swaps in handleFBVMetricChange
     * store to the view that is now open.
     */
    fun setFeedbackView(type: FeedbackViewType) {
        feedbackViewType = type
        // fbvMetrics is shared by the views, so it is refilled with the selection of the view that
        // opens, padded again as on reload; Active shows the Edit columns.
        if (type == FeedbackViewType.Video) handleMetricSelectionUpdate(selectedVFBVMetrics.filter { it != VmpMetric.Dummy }, type, "setFeedbackView")
        else handleMetricSelectionUpdate(selectedFBVMetrics.filter { it != VmpMetric.Dummy }, FeedbackViewType.Edit, "setFeedbackView")
    }

    /**
     * Hides the sheet and clears the drawer content afterwards.
     */
    fun closeFeedbackView(sheetState: ModalBottomSheetState, sheetScope: CoroutineScope) {
        // Drops any slot being edited so the view opens later with no slot in edit.
        currentEditFBVMetricPosition = -1
        viewModelScope.launch(Dispatchers.IO) {
            hideAfterTime(sheetState, sheetScope, {
                setDrawerContent(null)
            })
        }
    }

    /**
     * Metric in the edited slot, or null when the position is -1 or past the end of fbvMetrics,
     * for example after the list was rebuilt shorter.
     */
    private val currentEditFBVMetric: VmpMetric?
        get() {
            return if (currentEditFBVMetricPosition in fbvMetrics.indices)
                fbvMetrics[currentEditFBVMetricPosition]
            else null
        }


    /**
     * Builds every metric list and layout for the exercise of workoutItem from the saved settings;
     * until it runs, the views keep their Duration and Distance defaults.
     */
    fun trainingControlInit(workoutItem: WorkoutItem) {

        viewModelScope.launch(Dispatchers.IO) {
            var recordingSettings: RecordingSettings? = null
            // The settings are read in a child job that is joined at once, so nothing below runs
            // before recordingSettings holds the read value.
            val recordingSettingsJob = viewModelScope.launch(Dispatchers.Main) {
                recordingSettings =
                    async(Dispatchers.IO) { dataStoreManager.recordingSettings.first() }.await()
            }

            recordingSettingsJob.join()


            // Exercise type and equipment key decide which metrics are offered; when the exercise
            // has no target or definition, both are passed on as null.
            val definition = workoutItem.exercise.target?.definition()
            val exerciseFunctions =
                definition?.exerciseType?.type
            val equipmentType = definition?.equipmentType?.key




            val defaultMetrics = getVmpMetrics(
                exerciseFunctions,
                equipmentType
            )

            // Both views start from the same metrics with nothing selected; the saved choice only
            // sets flags further down.
            videoFeedbackViewMetrics = defaultMetrics.map { SelectableMetricData(it, false) }
            feedbackViewMetrics = defaultMetrics.map { SelectableMetricData(it, false) }



            // When the read settings are null this block is skipped, so the selected lists, the
            // layouts and textToSpeechMetrics keep their earlier values.
            recordingSettings?.let {

                selectedFBVMetrics =
                    getAccountSavedMetrics(
                        defaultMetrics, getMetricKeysByExercise(
                        definition, 
                            it,
                            RecordingSettingsType.FeedbackViewsClass
                        )
                    )
                // Marks the saved metrics by setting selected on the items in place.
                feedbackViewMetrics.filter { it.metric in selectedFBVMetrics }
                    .forEach { it.selected = true }

                selectedVFBVMetrics =
                    getAccountSavedMetrics(
                        defaultMetrics, getMetricKeysByExercise(
                        definition, 
                            it,
                            RecordingSettingsType.VideoFeedbackViewsClass
                        )
                    )

                videoFeedbackViewMetrics.filter { it.metric in selectedVFBVMetrics }
                    .forEach { it.selected = true }
                // Video is laid out first and Edit last, so the shared fbvMetrics ends up holding
                // the Edit arrangement while vFBVColumns keeps the video split.
                handleMetricSelectionUpdate(selectedVFBVMetrics, FeedbackViewType.Video, "TrainingControlInit Video")
                handleMetricSelectionUpdate(selectedFBVMetrics, FeedbackViewType.Edit, "TrainingControlInit Edit")

                // The first saved key wins; with none saved, speech stays Mute.
                selectedTextToSpeechMetric =
                    getAccountSavedMetrics(
                            defaultMetrics, getMetricKeysByExercise(
                            definition, 
                                it,
                                RecordingSettingsType.TextToSpeechMetricClass
                            )
                        )
                        .let { savedMetrics ->
                            if (savedMetrics.isEmpty())
                                VmpMetric.Mute
                            else
                                savedMetrics.first()
                        }

                // Only metrics with the Voice function can be spoken; the one equal to the saved
                // choice is marked, so none is marked when the choice is not among them.
                textToSpeechMetrics = defaultMetrics.filter { Function.Voice in it.functions }
                    .map { metric ->
                        SelectableMetricData(metric, selectedTextToSpeechMetric == metric)
                    }
            }

        }
    }

    /**
     * Pads the chosen metrics so the spaces fill whole rows, stores the result in fbvMetrics and
     * lays it out for type, or for the current feedbackViewType when type is null. Example: three
     * metrics of space 1 sum to 3, which is odd, so the list becomes those three plus Dummy.
     */
    fun handleMetricSelectionUpdate(selectedMetrics: List<VmpMetric>, type: FeedbackViewType? = null, from: String) {
        // Create a mutable copy of the metrics
        val list = fbvMetrics.toMutableList()
        // The list starts empty; only selectedMetrics and a possible Dummy go in.
        list.clear()

        // Handle metrics with space size of 2 and filter condition
        if (selectedMetrics.any { it.space == 2 }) {
            // With both trajectories present an even sum is kept as it is, without the extra Dummy
            // the other branch adds when the sum is exactly 2.
            if (selectedMetrics.containsAll(listOf(VmpMetric.TrajectorySagittal, VmpMetric.TrajectoryFrontal))) {
                // Check the sum of space
                if (selectedMetrics.sumOf { it.space } % 2 == 0) {
                    list.addAll(selectedMetrics)
                } else {
                    list.addAll(selectedMetrics + VmpMetric.Dummy)
                }
            } else {
                // Check the sum of space
                val spaceSum = selectedMetrics.sumOf { it.space }
                if (spaceSum % 2 == 0) {
                    // A lone space-2 metric sums to 2; the Dummy added beside it gives
                    // handlePositionUpdate a second entry, so both columns get one.
                    if (spaceSum == 2) {
                        list.addAll(selectedMetrics + VmpMetric.Dummy)
                    } else {
                        list.addAll(selectedMetrics)
                    }
                } else {
                    // Example: spaces 2 and 1 sum to 3, so Dummy is appended.
                    list.addAll(selectedMetrics + VmpMetric.Dummy)
                }
            }
        }
        else {
            // Check the sum of space
            if (selectedMetrics.sumOf { it.space } % 2 == 0) {
                list.addAll(selectedMetrics)
            } else {
                list.addAll(selectedMetrics + VmpMetric.Dummy)
            }
        }

        // Assign the updated list to fbvMetrics
        fbvMetrics = list


        // Columns are built from the padded list, not from selectedMetrics, so Dummy slots are
        // laid out like real metrics.
        handlePositionUpdate(
            fbvMetrics,
            type ?: feedbackViewType
            , from)
    }






    /**
     * Picks the slot to edit by value; a metric absent from fbvMetrics leaves -1, and a later
     * handleFBVMetricChange then fails its requireNotNull.
     */
    fun onFBVMetricSelected(metric: VmpMetric) {
        // reset before setting the new position
        currentEditFBVMetricPosition = -1
        currentEditFBVMetricPosition = fbvMetrics.indexOf(metric)
    }

    /**
     * Swaps the edited slot with the slot that holds metric and stores the new order for the open
     * view. Example: fbvMetrics [A, B, C, D] with B in edit and metric D gives [A, D, C, B].
     * metric must already be in fbvMetrics, as its index is written to directly. Choosing Dummy
     * keeps the order but still stores it and ends the edit.
     */
    fun handleFBVMetricChange(metric: VmpMetric, from: String) {
        // Throws IllegalArgumentException when no slot is in edit.
        val currentMetric =
            requireNotNull(currentEditFBVMetric) { "Required value was null." }

        if (metric != VmpMetric.Dummy) {
            val firstIndex = fbvMetrics.indexOf(currentMetric)
            val secondIndex = fbvMetrics.indexOf(metric)

            val list = fbvMetrics.toMutableList()
            // swapping two positions
            list[firstIndex] = metric
            list[secondIndex] = currentMetric

            fbvMetrics = list
        }

        // persisting view layout for the account, whether the dummy was selected or not
        viewModelScope.launch(Dispatchers.Main) {
            // updating the selected metrics of the current feedback view
            when (feedbackViewType) {
                // The whole padded arrangement, Dummy slots included, becomes the stored Edit
                // selection; setFeedbackView strips Dummy again before padding anew.
                FeedbackViewType.Edit -> {
                    selectedFBVMetrics = selectedFBVMetrics.toMutableList().apply {
                        clear()
                        addAll(fbvMetrics)
                    }

                    // Keys are saved in slot order, so the swap survives a reload; a missing
                    // workoutItem or exercise target throws inside this coroutine.
                    accountService.saveFeedbackViewArrangement(
                        feedbackViewType = FeedbackViewType.Edit.value,
                        exercise = workoutItem?.exercise?.target ?: (throw IllegalStateException(
                            "WorkoutItem must be known at this point and must have exercise."
                        )),
                        items = selectedFBVMetrics.map { it.key }
                    )
                }

                // Same as for Edit, but for the video view's selection and stored arrangement.
                FeedbackViewType.Video -> {
                    selectedVFBVMetrics = selectedVFBVMetrics
                        .toMutableList()
                        .apply {
                            clear()
                            addAll(fbvMetrics)
                        }

                    accountService.saveFeedbackViewArrangement(
                        feedbackViewType = FeedbackViewType.Video.value,
                        exercise = workoutItem?.exercise?.target ?: (throw IllegalStateException(
                            "WorkoutItem must be known at this point and must have exercise."
                        )),
                        items = selectedVFBVMetrics.map { it.key }
                    )
                }

                else -> {}
            }
        }

        // The position is cleared at once, while the store above is queued on the main dispatcher
        // and reads fbvMetrics as it is when it runs.
        currentEditFBVMetricPosition = -1
        // Rebuilds the columns of the view that is currently open from the current arrangement.
        handlePositionUpdate(fbvMetrics, feedbackViewType, from)
    }


    /**
     * Splits a padded arrangement into two columns and writes them to fbvColumns for Edit, or to
     * vFBVColumns for any other type. Example with no space-2 entry: four entries give [m0, m1]
     * and [m2, m3], and two give one each.
     */
    private fun handlePositionUpdate(metrics: List<VmpMetric>, feedbackViewType: FeedbackViewType, from: String) {
        // resetting the metric arrangement
        if (feedbackViewType == FeedbackViewType.Edit) {
            fbvColumns = FeedbackColumns(
                first = emptyList(),
                second = emptyList()
            )
        } else {
            vFBVColumns = FeedbackColumns(
                first = emptyList(),
                second = emptyList()
            )
        }




        // Branches read entries by index and rely on the padding from handleMetricSelectionUpdate
        // to supply enough of them, for example a lone space-2 metric always arriving with a
        // Dummy.
        val feedbackColumns = when {
            metrics.isEmpty() -> FeedbackColumns(
                first = emptyList(),
                second = emptyList()
            )

            metrics.any { it.space == 2 } -> {

                // Check for specific metrics
                if (metrics.containsAll(listOf(VmpMetric.TrajectorySagittal, VmpMetric.TrajectoryFrontal))) {

                    // Trajectory sagittal and frontal view
                    if (metrics.size == 2) {
                        // Two entries go one per column.
                        FeedbackColumns(
                            first = listOf(metrics.first()),
                            second = listOf(metrics.last())
                        )
                    } else if ((metrics.first().space == 2 && metrics[1].space == 2) ||
                        (metrics.last().space == 2 && metrics[2].space == 2)) {
                        // Two space-2 entries side by side at the start or at the end are split
                        // across the columns; with four entries this gives [m0, m2] and [m1, m3],
                        // one wide entry in each column.
                        FeedbackColumns(
                            first = listOf(metrics.first(), metrics[2]),
                            second = listOf(metrics[1], metrics.last())
                        )
                    } else {
                        // Otherwise the first two entries form the left column and the rest the
                        // right.
                        FeedbackColumns(
                            first = metrics.subList(0, 2),
                            second = metrics.subList(2, metrics.lastIndex + 1)
                        )
                    }
                } else {

                    // Other than trajectory sagittal and frontal view
                    when (metrics.size) {
                        // If the first, else the last, entry has space 2 it sits alone in its
                        // column; otherwise the middle one must be the space-2 entry and sits
                        // alone on the right. Example: [W, a, b] gives [W] and [a, b], and [a, W,
                        // b] gives [a, b] and [W].
                        3 -> {
                            when {
                                metrics.first().space == 2 -> {
                                    FeedbackColumns(
                                        first = listOf(metrics.first()),
                                        second = metrics.subList(1, metrics.lastIndex + 1)
                                    )
                                }

                                metrics.last().space == 2 -> {
                                    FeedbackColumns(
                                        first = metrics.subList(0, 2),
                                        second = listOf(metrics.last())
                                    )
                                }

                                else -> {
                                    FeedbackColumns(
                                        first = listOf(metrics.first(), metrics.last()),
                                        second = listOf(metrics[1])
                                    )
                                }
                            }
                        }

                        // Two entries go one per column.
                        2 -> {
                            FeedbackColumns(
                                first = listOf(metrics.first()),
                                second = metrics.subList(1, metrics.lastIndex + 1)
                            )
                        }
                        else -> {
                            // With a space-2 entry among the first two, those two go left; one at
                            // index 2 moves right together with the last entry; otherwise the
                            // first three go left. Example: [a, b, W, c, d] gives [a, b, c] and
                            // [W, d].
                            if (metrics.first().space == 2 || metrics[1].space == 2) {
                                FeedbackColumns(
                                    first = metrics.subList(0, 2),
                                    second = metrics.subList(2, metrics.lastIndex + 1)
                                )
                            } else if (metrics[2].space == 2) {
                                FeedbackColumns(
                                    first = metrics.subList(0, 2) + listOf(metrics[3]),
                                    second = listOf(metrics[2], metrics.last())
                                )
                            } else {
                                FeedbackColumns(
                                    first = metrics.subList(0, 3),
                                    second = metrics.subList(3, metrics.lastIndex + 1)
                                )
                            }

                        }
                    }
                }
            }

            // No metric takes two spaces
            else -> {
                // Without space-2 entries the split depends only on the count.
                when (metrics.size) {
                    4 -> {
                        FeedbackColumns(
                            first = metrics.subList(0, 2),
                            second = metrics.subList(2, metrics.lastIndex + 1)
                        )
                    }

                    2 -> {
                        FeedbackColumns(
                            first = listOf(metrics.first()),
                            second = listOf(metrics.last())
                        )
                    }

                    else -> {
                        // Any other count puts the first three entries on the left; six entries
                        // split three and three.
                        FeedbackColumns(
                            first = metrics.subList(0, 3),
                            second = metrics.subList(3, metrics.lastIndex + 1)
                        )

                    }
                }
            }
        }


        // Apply the new metrics columns
        if (feedbackViewType == FeedbackViewType.Edit) {
            fbvColumns = feedbackColumns
        } else {
            vFBVColumns = feedbackColumns
        }
    }

    /**
     * Toggles between front and back; any value other than front becomes front, and restartVideo
     * is set false along with the switch.
     */
    fun changeCameraLens() {
        restartVideo = false
        cameraSelectorLens =
            if (cameraSelectorLens == CameraSelector.LENS_FACING_FRONT) CameraSelector.LENS_FACING_BACK else CameraSelector.LENS_FACING_FRONT
    }


    /**
     * The position is found by equality, so an item not in metrics gives -1.
     */
    private fun onMetricSelected(metric: SelectableMetricData) {
        currentEditMetricPosition = metrics.indexOf(metric)
    }

    /**
     * Clears the toggle position; onItemSelect calls it on every way out.
     */
    private fun onEditDone() {
        currentEditMetricPosition = -1
    }



    /**
     * Stores the current drawer content so onMetricSelectionClose can return to it, then shows the
     * selection sheet with the list for the source. The list is assigned, not copied, so metrics
     * starts out as the same list object as the source's field.
     */
    fun onMetricSelectionOpen(
        metricSelectionSource: MetricSelectionSource,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        currentEditFBVMetricPosition = -1
        // The drawer content, the source and the list all change inside the callback, so they
        // change together when showAfterTime invokes it.
        showAfterTime(sheetState, scope) {
            previousBottomDrawerContent = bottomDrawerContent
            setDrawerContent(
                RecordingBottomSheetContent.METRIC_SELECTION,
                sheetState,
                scope
            )

            this@TrainingControlViewModel.metricSelectionSource =
                metricSelectionSource

            // Only the three recording sources are accepted; any other source throws.
            metrics = when (metricSelectionSource) {
                MetricSelectionSource.EditFeedback -> {
                    feedbackViewMetrics
                }

                MetricSelectionSource.VideoFeedback -> {
                    videoFeedbackViewMetrics
                }

                MetricSelectionSource.TextToSpeech -> {
                    textToSpeechMetrics
                }

                else -> {
                    throw IllegalStateException("MetricSelectionSource $metricSelectionSource is not a valid option in Recording!")
                }
            }
        }
    }

    /**
     * Tells the sheet whether an item may be toggled. Selecting is allowed while the count of
     * selected items plus the item's space stays within 6 for the edit view or 4 for the video
     * view, and deselecting is always allowed. Example: Edit with 5 items selected and a space-2
     * candidate gives 5 + 2 = 7, so it is disabled. The count here is of items, while onItemSelect
     * sums spaces.
     */
    fun enableSelection(metric: SelectableMetricData): Boolean {
        return when (metricSelectionSource) {
            MetricSelectionSource.EditFeedback ->
                metrics.count { it.selected }.let {
                    (it != 6 && it + metric.metric.space <= 6) || metric.selected
                }

            MetricSelectionSource.VideoFeedback ->
                metrics.count { it.selected }.let {
                    (it != 4 && it + metric.metric.space <= 4) || metric.selected
                }

            MetricSelectionSource.TextToSpeech -> true

            else -> throw RuntimeException()
        }
    }

    /**
     * Toggles one item in the sheet's list within the space limit of its source; a speech choice
     * instead replaces the single selection and is saved at once.
     */
    fun onItemSelect(
        selectableMetric: SelectableMetricData,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        when (metricSelectionSource) {
            MetricSelectionSource.EditFeedback -> {
                // This sets currentEditMetricPosition, which the checks below use to index
                // metrics, so the item must be in metrics.
                onMetricSelected(selectableMetric)

                // Example: selected spaces 1, 1 and 2 sum to 4; a space-2 item brings the sum to 6
                // and is accepted, while a further space-1 item would make 7 and is refused unless
                // it is already selected.
                val spaceSum = metrics
                    .filter { it.selected }
                    .sumOf { it.metric.space }

                if (spaceSum + selectableMetric.metric.space > 6 && !metrics[currentEditMetricPosition].selected) {
                    onEditDone()
                    return
                }

                // The flag is flipped on the passed object itself, and a copied list holding it is
                // assigned to metrics.
                val list = metrics.toMutableList()
                selectableMetric.apply {
                    this.selected = !this.selected
                }

                list[currentEditMetricPosition] = selectableMetric
                metrics = list
            }

            MetricSelectionSource.VideoFeedback -> {
                // Same rules as for the edit view, with a limit of 4 spaces.
                onMetricSelected(selectableMetric)

                val spaceSum = metrics
                    .filter { it.selected }
                    .sumOf { it.metric.space }

                if (spaceSum + selectableMetric.metric.space > 4 && !metrics[currentEditMetricPosition].selected) {
                    onEditDone()
                    return
                }

                val list = metrics.toMutableList()
                selectableMetric.apply {
                    this.selected = !this.selected
                }

                list[currentEditMetricPosition] = selectableMetric
                metrics = list
            }

            MetricSelectionSource.TextToSpeech -> {
                // Speech takes exactly one metric; first throws when no item matches the chosen
                // one.
                selectedTextToSpeechMetric = selectableMetric.metric

                // The copy holds the same item objects, so clearing the flags here changes the
                // items in textToSpeechMetrics too.
                val list = textToSpeechMetrics.toMutableList().apply {
                    forEach {
                        it.selected = false
                    }
                }

                list.filter {
                    it.metric == selectableMetric.metric
                }.first().apply {
                    selected = true
                }

                textToSpeechMetrics = list


                // also save changes
                onMetricSelectionSave(sheetState, scope)
            }

            else -> {
                throw IllegalStateException("MetricSelectionSource $metricSelectionSource isn't available at this position.")
            }
        }
        // Reached by every branch that does not return early, speech included.
        onEditDone()
    }

    /**
     * Applies and stores the sheet's choice, then closes the sheet; all of it runs in one
     * coroutine on the main dispatcher.
     */
    fun onMetricSelectionSave(
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            if (metricSelectionSource != MetricSelectionSource.TextToSpeech) {
                val selectedMetrics = metrics
                    .filter { it.selected }
                    .map { it.metric }

                // type is left null, so the columns written belong to the current
                // feedbackViewType, not to the sheet's source.
                handleMetricSelectionUpdate(selectedMetrics, from = "MetricSelectionSave")
            }

            when (metricSelectionSource) {
                MetricSelectionSource.EditFeedback -> {
                    // Stored keys follow the order of the sheet's list and include no Dummy.
                    accountService.saveFeedbackViewArrangement(
                        feedbackViewType = FeedbackViewType.Edit.value,
                        exercise = workoutItem?.exercise?.target ?: (throw IllegalStateException(
                            "WorkoutItem must be know at this point and must have exercise."
                        )),
                        items = metrics.filter { it.selected }.map { it.metric.key }
                    )

                    // The selected list is set before onMetricSelectionClose, which rebuilds the
                    // edit view from it through setFeedbackView.
                    feedbackViewMetrics = metrics
                    selectedFBVMetrics = feedbackViewMetrics
                        .filter { it.selected }
                        .map { it.metric }
                    onMetricSelectionClose(sheetState, scope)

                }

                MetricSelectionSource.VideoFeedback -> {
                    accountService.saveFeedbackViewArrangement(
                        feedbackViewType = FeedbackViewType.Video.value,
                        exercise = workoutItem?.exercise?.target ?: (throw IllegalStateException(
                            "WorkoutItem must be know at this point and must have exercise."
                        )),
                        items = metrics.filter { it.selected }.map { it.metric.key }
                    )

                    videoFeedbackViewMetrics = metrics
                    selectedVFBVMetrics = videoFeedbackViewMetrics
                        .filter { it.selected }
                        .map { it.metric }

                    // Only a saved video selection bumps restartVideoCounter.
                    restartVideoCounter++
                    onMetricSelectionClose(sheetState, scope)
                }

                MetricSelectionSource.TextToSpeech -> {
                    // Speech stores a single key, taken from selectedTextToSpeechMetric as
                    // onItemSelect set it just before calling here.
                    accountService.saveTextToSpeechMetrics(
                        selectedTextToSpeechMetric.key, exercise
                    )
                    onMetricSelectionClose(sheetState, scope)
                }
                else -> throw IllegalStateException(
                    "MetricSelectionSource $metricSelectionSource isn't available at this position."
                )
            }

        }
    }

    /**
     * Leaves the selection sheet: the edit source returns to the edit view rebuilt from
     * selectedFBVMetrics, speech hides the sheet and clears its content, and the other source
     * restores the content stored by onMetricSelectionOpen.
     */
    fun onMetricSelectionClose(
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        currentEditFBVMetricPosition = -1
        when (metricSelectionSource) {
            MetricSelectionSource.EditFeedback -> {
                setFeedbackView(FeedbackViewType.Edit)
                // Uses sheetScope rather than scope; the !! throws NullPointerException when it is
                // null.
                setDrawerContent(
                    RecordingBottomSheetContent.EDIT_FEEDBACKVIEW,
                    sheetState,
                    sheetScope!!
                )
            }

            MetricSelectionSource.TextToSpeech -> {
                viewModelScope.launch(Dispatchers.IO) {
                    hideAfterTime(sheetState, scope) {
                        setDrawerContent(null)
                    }
                }
            }

            else -> {
                // Restores whatever onMetricSelectionOpen saved, which is null when nothing was
                // showing then.
                setDrawerContent(previousBottomDrawerContent, sheetState, scope)
            }
        }
        // Cleared on every close so a later close cannot restore stale content.
        previousBottomDrawerContent = null
    }

    /**
     * Mutes speech and stores Mute for the exercise; the flags in textToSpeechMetrics stay as they
     * are, and the store runs in a coroutine after this returns.
     */
    fun disableTextToSpeech() {
        selectedTextToSpeechMetric = VmpMetric.Mute
        viewModelScope.launch {
            accountService.saveTextToSpeechMetrics(VmpMetric.Mute.key, exercise)
        }
    }

    companion object {
        /**
         * The class's simple name, usable as a log tag.
         */
        val TAG = TrainingControlViewModel::class.simpleName
    }
}
