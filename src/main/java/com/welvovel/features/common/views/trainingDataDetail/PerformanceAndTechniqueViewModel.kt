/*
 * Holds the Compose state for a training-data detail screen with two parts: a performance view
 * made of editable metric cards, and a technique view of completed sets whose reps can be picked,
 * played as video and charted. Card edits follow a fixed order: onPerformanceEditCard records an
 * index, then onCardShowRepsChange or onCardMetricChange changes that card and resets the index.
 * Card layout and the primary metric are saved per exercise through accountService. initTechnique
 * fills the sets, preselects the last rep, resolves its video through MediaStore and builds rep
 * visual data. Chart taps and video taps share blockVideoPointTapping and
 * videoPositionInMilliseconds to keep the chart and the player in step.
 */
package com.welvovel.features.common.views.trainingDataDetail

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.Units
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.calculateRepComplexData
import com.welvovel.features.common.data.getLoadingMetric
import com.welvovel.features.common.data.input
import com.welvovel.features.common.data.output
import com.welvovel.features.common.domain.services.AccountService
import com.welvovel.features.common.viewModels.NavigationViewModel
import com.welvovel.features.common.views.camera.RepVideoFileDescription
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPointSource
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class PerformanceAndTechniqueViewModel(
    appState: com.example.app_state.AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext private val context: Context,
    private val accountService: AccountService,
) : NavigationViewModel(
    appState = appState,
    dataStoreManager = dataStoreManager,
    context = context
) {
    private var exerciseHolder = mutableStateOf<Exercise?>(null)
    private var repVideoFileDescriptionHolder = mutableStateOf<RepVideoFileDescription?>(null)
    private var repVideoUriHolder = mutableStateOf<Uri?>(null)
    private var isMetricUnitSystemHolder = mutableStateOf(true)


    private var performanceMetricsHolder = mutableStateOf<List<VmpMetric>>(emptyList())
    private var selectedPerformanceMetricsHolder = mutableStateOf<List<VmpMetric>>(
        listOf(VmpMetric.Velocity)
    )

    /**
     * neverEqualPolicy makes every assignment notify observers, even when the new list equals the
     * old one. That matters because cards are changed in place and the list is then reassigned.
     */
    private var metricCardsHolder = mutableStateOf<List<MetricCard>>(
        listOf(MetricCard(VmpMetric.Velocity, false)),
        neverEqualPolicy()
    )
    private var performanceSelectionActiveHolder = mutableStateOf<Boolean>(false)
    var performanceSelectionState by performanceSelectionActiveHolder
        private set

    private var performanceSelectionListHolder = mutableStateOf<List<MetricCard>>(listOf())
    var performanceSelectionList by performanceSelectionListHolder
        private set

    /**
     * An index into metricCards. -1 means no card is being edited, and getOrNull then returns
     * null, so the change handlers do nothing.
     */
    private var currentPerformanceEditCardPositionHolder = mutableStateOf<Int>(-1)
    private var currentPerformanceEditCardPosition by currentPerformanceEditCardPositionHolder

    private fun getCurrentPerformanceCard(): MetricCard? =
        metricCards.getOrNull(currentPerformanceEditCardPosition)


    private var techniqueMetricsHolder = mutableStateOf<List<VmpMetric>>(emptyList())

    private var graphListStateHolder = mutableStateOf<Boolean>(false)
    var graphListState by graphListStateHolder
        private set

    /**
     * neverEqualPolicy forces a recomposition each time setTechniqueSets reassigns the list, even
     * if the same sets come back.
     */
    private var techniqueSetsHolder =
        mutableStateOf<List<WorkoutSessionSet>>(emptyList(), neverEqualPolicy())
    private var selectedPrimaryMetricHolder = mutableStateOf<VmpMetric>(VmpMetric.Velocity)
    private var selectedItemHolder = mutableStateOf<SelectedSessionItem?>(null)

    private var tappedPointHolder = mutableStateOf<LineChartData.Point?>(null)
    var tappedPoint by tappedPointHolder
        private set
    private var blockVideoPointTappingHolder = mutableStateOf<Boolean>(false)
    private var lastVideoSeekTimeInMillisHolder = mutableStateOf<Long>(0L)
    private var videoPositionInMillisecondsHolder = mutableStateOf<Long?>(null)

    private var repComplexVisualDataHolder =
        mutableStateOf<List<RepComplexVisualData>>(emptyList())
    var repComplexVisualData by repComplexVisualDataHolder
        private set
    /**
     * isFlyWheelExercise and isValidForTrajectory are only set by initTechnique when exercise is
     * non-null; otherwise they stay false.
     */
    var isFlyWheelExercise = false
        private set
    var isValidForTrajectory = false
        private set
    private var lastBufferTimeInMillis = 0L
    private var lastTimeInMillis: Long = 0


    /**
     * Subclasses must assign this before it is read, or the read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loadUnit: Units
        protected set

    /**
     * The handler is bound to the main looper, so the delayed clear in onPointTapped updates
     * tappedPoint on the main thread.
     */
    private var pointHandler = Handler(Looper.getMainLooper())

    var exercise by exerciseHolder
    var repVideoFileDescription by repVideoFileDescriptionHolder
    var repVideoUri by repVideoUriHolder
    var isMetricUnitSystem by isMetricUnitSystemHolder
    var performanceMetrics by performanceMetricsHolder
    var selectedPerformanceMetrics by selectedPerformanceMetricsHolder
    var metricCards by metricCardsHolder
    var techniqueMetrics by techniqueMetricsHolder
    var techniqueSets by techniqueSetsHolder
    var selectedPrimaryMetric by selectedPrimaryMetricHolder
    var selectedItem by selectedItemHolder
    var blockVideoPointTapping by blockVideoPointTappingHolder
    var lastVideoSeekTimeInMillis by lastVideoSeekTimeInMillisHolder
    var videoPositionInMilliseconds by videoPositionInMillisecondsHolder

    fun onPerformanceEditCard(metricCard: MetricCard) {
        // Stores the index of the first card equal to metricCard. If there is no match the index
        // is -1, and the following change call does nothing.
        currentPerformanceEditCardPosition = metricCards.indexOf(metricCard)
    }

    private fun onPerformanceEditDone() {
        currentPerformanceEditCardPosition = -1
    }

    fun onCardShowRepsChange(showRepsState: Boolean) {
        // The copy holds the same MetricCard objects, so the change made through
        // getCurrentPerformanceCard also shows in updatedList. Reassigning it then triggers
        // observers through neverEqualPolicy.
        val updatedList = metricCards.toMutableList()
        updatedList.let { list ->
            val currentPerformanceCard: MetricCard? = this.getCurrentPerformanceCard()
            currentPerformanceCard?.showReps = showRepsState
        }
        metricCards = updatedList

        // Unlike onCardMetricChange, this does not save settings, because only metric keys are
        // saved.
        onPerformanceEditDone()
    }

    fun onCardMetricChange(repSimpleMetrics: VmpMetric) {
        val updatedList = metricCards.toMutableList()
        updatedList.let { list ->
            val currentPerformanceCard: MetricCard? = this.getCurrentPerformanceCard()
            currentPerformanceCard?.repSimpleMetrics = repSimpleMetrics
        }
        metricCards = updatedList
        // Saving comes before the index reset. The launched coroutine reads metricCards when it
        // runs, which is after the assignment above.
        savePerformanceViewMetricSettings()
        onPerformanceEditDone()
    }

    private fun savePerformanceViewMetricSettings() {
        // Saves the cards' metric keys in card order, for example [Velocity, Power] gives their
        // two keys. Nothing is saved while exercise is null.
        viewModelScope.launch {
            val exercise1 = exercise
            if (exercise1 != null) {
                accountService
                    .savePerformanceMetrics(
                        metricCards.map { it.repSimpleMetrics.key },
                        exercise1
                    )
            }
        }
    }

    fun onPerformanceSelectionStateChange() {
        performanceSelectionState = !performanceSelectionState
        // Each toggle asks the base class to rebuild the top bar actions for the new mode.
        super.setTopBarAction()
    }

    fun onMetricCardSelected(metricCard: MetricCard) {
        // Toggles the card's membership. Each change builds a new list so the state holder sees a
        // new value.
        if (performanceSelectionList.contains(metricCard)) {
            performanceSelectionList = performanceSelectionList.toMutableList().apply {
                remove(metricCard)
            }
            // Deselecting the last card leaves selection mode by itself.
            if (performanceSelectionList.isEmpty()) {
                onPerformanceSelectionStateChange()
            }
        } else {
            performanceSelectionList = performanceSelectionList.toMutableList().apply {
                add(metricCard)
            }
        }
    }

    fun addCard(repSimpleMetrics: VmpMetric) {

        metricCards = metricCards.toMutableList().apply {
            add(
                MetricCard(
                    repSimpleMetrics = repSimpleMetrics,
                    showReps = false
                )
            )
        }
        savePerformanceViewMetricSettings()

    }

    fun deleteSingleMetricCard(metricCard: MetricCard) {
        metricCards = metricCards.toMutableList().apply {
            remove(metricCard)
        }
        savePerformanceViewMetricSettings()
    }

    fun deleteMetricCards() {
       // removeAll drops every card equal to one in the selection. Then the selection is cleared,
       // the remaining layout is saved and selection mode is toggled off.
       metricCards = metricCards.toMutableList().apply {
           removeAll(performanceSelectionList)
       }
        performanceSelectionList = listOf()
        savePerformanceViewMetricSettings()
        onPerformanceSelectionStateChange()
    }


    fun initTechnique(workoutSession: WorkoutSession, isLightMode: Boolean) {
        // Done first so the last completed set's last rep is already selected before the visual
        // data is built.
        setTechniqueSets(workoutSession)

        viewModelScope.launch(Dispatchers.Main) {
            // This collection keeps running in viewModelScope and updates the unit system on every
            // settings emission, not just once.
            dataStoreManager.sessionSettings.collect {
                this@PerformanceAndTechniqueViewModel.isMetricUnitSystem = it.metricUnitSystem
            }
        }

        val exercise1 = exercise
        if (exercise1 != null) {
            isValidForTrajectory = exercise1.validForTrajectory()

            isFlyWheelExercise = exercise1.definition().equipmentType == ExerciseTag.EquipmentType.Flywheel

            // Appends one entry per rep, ordered by set order and then rep order. It walks all of
            // workoutSession.sets, so deleted or uncompleted sets are included here even though
            // techniqueSets leaves them out.
            workoutSession.sets
                .sortedBy { it.order }
                .forEach { set ->
                    set.reps.sortedBy { it.order }.forEach { rep ->
                        repComplexVisualData += calculateRepComplexData(
                            rep,
                            exercise1,
                            isLightMode
                        )
                    }
                }
        }
    }

    protected fun setTechniqueSets(workoutSession: WorkoutSession) {
        // Replaces the list contents: only sets that are not deleted and are in the Completed
        // state, sorted by order.
        techniqueSets = techniqueSets.toMutableList().apply {
            clear()
            this.addAll(
                workoutSession.sets.filter { !it.deleted && it.state == SetState.Completed.value }
                    .sortedBy { it.order }
            )
        }

        if (techniqueSets.isNotEmpty()) {
            // Preselects the last set and the last rep in its list order. The rep is null when
            // that set has no reps.
            onRepSelected(
                SelectedSessionItem(
                    techniqueSets.last(),
                    techniqueSets.last().reps.lastOrNull()
                )
            )
        }
    }

    fun onGraphListStateChange() {
        graphListState = !graphListState
        super.setTopBarAction()
    }

    fun onTechniqueSelectedMetricChange(metricData: VmpMetric) {
        selectedPrimaryMetric = metricData
        savePrimaryMetricSettings()
    }

    fun savePrimaryMetricSettings() {
        // Runs on the IO dispatcher. selectedPrimaryMetric is read when the coroutine runs, after
        // onTechniqueSelectedMetricChange has set it.
        viewModelScope.launch(Dispatchers.IO) {
            val exercise1 = exercise
            if (exercise1 != null) {
                accountService
                    .savePrimaryMetric(selectedPrimaryMetric.key, exercise1)
            }
        }
    }

    // Looks up a video in the shared media store by its display name.
    fun getVideoUriByName(videoName: String): Uri? {
        val projection = arrayOf(MediaStore.Video.Media._ID)
        val selection = "${MediaStore.Video.Media.DISPLAY_NAME} = ?"
        val selectionArgs = arrayOf(videoName)

        val cursor = context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )

        // Returns a content URI for the first matching row, built from its _ID. It returns null if
        // the query gives no cursor or no rows. use closes the cursor on both paths.
        cursor?.use {
            val idColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            if (it.moveToFirst()) {
                val id = it.getLong(idColumn)
                return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
            }
        }
        return null
    }

    fun onRepSelected(selectedSessionItem: SelectedSessionItem) {
        selectedItem = selectedSessionItem

        // The URI is cleared first so a rep without a matching video never keeps the previous
        // rep's video. If rep is null, repVideoFileDescription keeps its old value.
        repVideoUri = null
        selectedSessionItem.rep?.let { rep ->
            repVideoFileDescription = Gson().fromJson(
                rep.clientVideoPath,
                RepVideoFileDescription::class.java
            )
            // With no file description, repVideoUri stays null.
            repVideoFileDescription?.let {
                val realVideoUri = getVideoUriByName(it.fileName)
                repVideoUri = realVideoUri
            }
        }
    }

    fun onPointTapped(pointData: TappedPoint) {
        tappedPoint = pointData.point
        // Cancels any pending clear, so each tap restarts the 4-second highlight window instead of
        // an earlier tap's timer hiding the new point.
        pointHandler.removeCallbacksAndMessages(null)
        // The tapped point highlight is cleared again after a short delay.
        pointHandler.postDelayed({ tappedPoint = null }, 4_000)
        var videoPosition: Long? = null
        // Only graph taps ask the player to seek. They also set blockVideoPointTapping until
        // onVideoTapped reports a new time. A timestamp of 1.25 becomes 1250 ms. Taps from any
        // other source set the position to null.
        if (pointData.tappedPointSource == TappedPointSource.Graph) {
            blockVideoPointTapping = true
            videoPosition = pointData.point?.repDataPoint?.timestamp?.times(1000)?.toLong()
        }
        videoPositionInMilliseconds = videoPosition

    }

    fun onVideoTapped(timeInMillis: Long, bufferedTimeInMillis: Long) {
        lastVideoSeekTimeInMillis = timeInMillis
        // The block is lifted only when the reported time differs from the last one seen. Repeated
        // reports of the same time keep it in place.
        if (lastTimeInMillis != timeInMillis) {
            blockVideoPointTapping = false
            lastTimeInMillis = timeInMillis
        }
        lastBufferTimeInMillis = bufferedTimeInMillis
    }

    fun getUserOutputForLoadMetric(
        inputValue: Double,
        roundToFixedDigits: Boolean = false,
        exercise: Exercise
    ): ValueUnit {
        // The loading metric's own digits override the unit rounding, so every load value is shown
        // with the same precision.
        val metric = getLoadingMetric(exercise)
        val digits = metric.digits
        return inputValue.output(
            metric,
            isMetricUnitSystem = isMetricUnitSystem,
            roundToFixedDigits = roundToFixedDigits,
            overrideUnitRounding = digits
        )
    }

    fun getServerCompatibleValueForLoad(inputValue: Double): Double {
        // Requires exercise to be set. If it is null, metric stays null and the !! throws a
        // NullPointerException.
        var metric: VmpMetric? by mutableStateOf(null)
        exercise?.let {
            metric = getLoadingMetric(it)
        }
        // Converts a value entered in the user's unit system back into the unit of the loading
        // metric.
        return inputValue.input(metric?.unit!!, isMetricUnitSystem)
    }

    fun getUserOutputValueUnitForMetric(
        inputValue: Double,
        metric: VmpMetric,
        roundToFixedDigits: Boolean = false
    ): ValueUnit {
        return inputValue.output(
            metric,
            isMetricUnitSystem = isMetricUnitSystem,
            roundToFixedDigits = roundToFixedDigits
        )
    }


    /**
     * Pairs a set with the chosen rep. rep is null when the set has no reps to select.
     */
    data class SelectedSessionItem(
        var set: WorkoutSessionSet,
        var rep: WorkoutSessionRep?
    )
    companion object {
        @Suppress("unused")
        val TAG = PerformanceAndTechniqueViewModel::class.simpleName
    }

}
