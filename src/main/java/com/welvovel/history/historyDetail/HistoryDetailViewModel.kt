/*
 * View model behind a workout history detail screen with schedule, performance and technique tabs.
 * During init it takes the session from a parent HistoryContext and passes reps lacking data to
 * the rep service. It then picks metrics for the session's exercise and collects the last sync
 * date through LastSyncCollector before configuring the top bar. Rep and set edits are forwarded
 * to the parent, after which the local session is reread from it and the schedule and technique
 * lists are rebuilt. A keypad feeds onScheduleSetEdited, which builds a load string or an exertion
 * value depending on which bottom sheet is open.
 */
package com.welvovel.history.historyDetail

import android.content.Context
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.ViewAgenda
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateUpAsync
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.example.app_state.topBarNavigation.StayOnPageSync
import com.example.ui.theming.FlyWheelPlateInertia
import com.example.ui.theming.getFlywheelPlateInertia
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.datastore.RecordingSettingsType
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.BottomSheetActionHistoryDetail
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Function
import com.welvovel.features.common.data.HistoryDetailBottomSheetContent
import com.welvovel.features.common.data.Kind
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.data.ScheduleSessionSet
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getAccountSavedMetrics
import com.welvovel.features.common.data.getMetricKeysByExercise
import com.welvovel.features.common.domain.services.AccountService
import com.welvovel.features.common.domain.services.WorkoutSessionRepService
import com.welvovel.features.common.domain.services.WorkoutSessionService
import com.welvovel.features.common.utils.showAfterTime
import com.welvovel.features.common.views.trainingDataDetail.MetricCard
import com.welvovel.features.common.views.trainingDataDetail.PerformanceAndTechniqueViewModel
import com.welvovel.features.common.views.trainingDataDetail.TrainingDataDetailTabs
import com.welvovel.history.HistoryContext
import com.welvovel.history.HistoryScreens
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.firstOrNull

class HistoryDetailViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    accountService: AccountService,
    internal val workoutSessionService: WorkoutSessionService,
    private val workoutSessionRepService: WorkoutSessionRepService
) : PerformanceAndTechniqueViewModel(appState, dataStoreManager, context, accountService) {
    /**
     * neverEqualPolicy makes every assignment notify observers, even when the same session object
     * is assigned again after being changed in place, as deleteRep and the other rep and set edits
     * do.
     */
    internal var workoutSession by mutableStateOf<WorkoutSession?>(null, neverEqualPolicy())
    /**
     * Compared with neverEqualPolicy, so a rebuilt list with equal contents still triggers
     * recomposition.
     */
    var sessionSets by mutableStateOf<List<ScheduleSessionSet>>(
        listOf(), neverEqualPolicy()
    )
        private set
    /**
     * When true, init skips all loading and only reconfigures the top bar.
     */
    var init by mutableStateOf(false)
        internal set
    var alertType by mutableStateOf<HistoryDetailAlertType?>(null)
        private set
    private var selectedSetToDelete by mutableStateOf<WorkoutSessionSet?>(null)
    var selectedRepToEdit by mutableStateOf<WorkoutSessionRep?>(null)
    internal var lastDataSyncDate: Long = 0L
    private var tabSelection by mutableStateOf<TrainingDataDetailTabs>(TrainingDataDetailTabs.Schedule)
    private var parentViewModel by mutableStateOf<HistoryContext?>(null)
    var scheduleMetrics by mutableStateOf<List<VmpMetric>>(emptyList())
        private set
    var bottomSheetContent by mutableStateOf<HistoryDetailBottomSheetContent>(HistoryDetailBottomSheetContent.Load)
        private set
    var flywheelInertiaLoadList = mutableStateListOf<FlyWheelPlateInertia>()

    var userLoadValue: String by mutableStateOf("")
        private set
    var userExertionValue: String by mutableStateOf("")
        internal set
    var userExertionType by mutableStateOf<NormativeType>(NormativeType.RIR)
        private set
    /**
     * Index into sessionSets; it can become -1 when onScheduleEditCardSelected gets a set that is
     * not in the list.
     */
    internal var currentScheduleEditCardPosition by mutableStateOf(0)
        private set
    /**
     * getOrNull returns null for -1 or any index past the end instead of throwing.
     */
    val currentScheduleCard: ScheduleSessionSet?
        get() = sessionSets.getOrNull(currentScheduleEditCardPosition)

    /**
     * The steps run in a fixed order. The loading screen starts, then the parent session and
     * metrics are taken, then the unit system is loaded. Next the sync-date flow is collected, and
     * the top bar is set up only after that collection returns.
     */
    suspend fun init(
        navController: NavController, deviceType: DeviceType, parentViewModel: HistoryContext?,
        isLightMode: Boolean
    ) {
        if (init) {
            historyDetailSetupTopBar()
            return
        }
        startLoadingScreen()
        this.navController = navController
        this.deviceType = deviceType
        // Without a parent, workoutSession stays null and no exercise or metrics are chosen.
        if (parentViewModel != null) {
            this.parentViewModel = parentViewModel
            workoutSession = parentViewModel.workoutSession
            workoutSession?.let { session ->
                workoutSessionRepService.updateRepData(
                    session.sets
                        .flatMap { set ->
                            set.reps.filter { it.data == null }
                        }
                )
                this.exercise =
                    session.workoutSummary.target?.exercise?.target
                exercise?.let { initSelectedMetrics(it) }
            }
        }
        // join waits for the unit system to load on Main, so the collector below sees it already
        // set.
        viewModelScope.launch(Dispatchers.Main) {
            loadMetricUnitSystem(this@HistoryDetailViewModel)
        }.join()
        dataStoreManager.lastUncommitOrDataSyncDate.collect(
            LastSyncCollector(
                model = this,
                isLightMode = isLightMode,
                navController = navController
            )
        )
        historyDetailSetupTopBar()
    }

    /**
     * Derives the metric lists for one exercise, then fills the user's saved primary and
     * performance metrics asynchronously from recording settings.
     */
    internal fun initSelectedMetrics(exercise: Exercise) {
        val exerciseDefinition = exercise.definition()
        // A dummy value of 0.0 is formatted only to learn which load unit applies to this
        // exercise.
        this.loadUnit = getUserOutputForLoadMetric(0.0, false, exercise).unit
        // Keeps metrics that serve Analysis or Chart and drops session-level metrics. For example,
        // one with functions [Analysis] is kept, while a SessionMetric kind is removed whatever
        // its functions.
        val e = com.welvovel.features.common.data.getVmpMetrics(
            exerciseDefinition.exerciseType.type,
            exerciseDefinition.equipmentType.key
        ).filter {
            it.functions.any { function -> listOf(
                Function.Analysis,
                Function.Chart
            ).contains(function) }
        }.filter { it.kind != Kind.SessionMetric }
        scheduleMetrics = e
        // Performance excludes any metric with Chart, while technique gets all schedule metrics. A
        // metric with [Analysis, Chart] therefore appears only under technique, and one with
        // [Analysis] appears under both.
        performanceMetrics =
            scheduleMetrics.filterNot { e -> e.functions.contains(Function.Chart) }
        techniqueMetrics = scheduleMetrics
        // Runs after this method returns, so the selected metrics are updated later. Nothing
        // changes if no recording settings are emitted.
        viewModelScope.launch(Dispatchers.Main) {
            dataStoreManager.recordingSettings.firstOrNull()?.let {
                // Falls back to the current primary metric when no saved key matches.
                selectedPrimaryMetric =
                    getAccountSavedMetrics(
                        scheduleMetrics, getMetricKeysByExercise(
                            exerciseDefinition,
                            it,
                            RecordingSettingsType.PrimaryMetricClass
                        )
                    ).getOrNull(0) ?: selectedPrimaryMetric
                selectedPerformanceMetrics =
                    getAccountSavedMetrics(
                        performanceMetrics, getMetricKeysByExercise(
                            exerciseDefinition,
                            it,
                            RecordingSettingsType.PerformanceMetricsClass
                        )
                    )

                // Each assignment builds a new list, so observers of metricCards see a fresh
                // instance. The end result is one card per saved performance metric, in saved
                // order.
                metricCards = metricCards.toMutableList().apply {
                    clear()
                }
                selectedPerformanceMetrics.forEach { metric ->
                    metricCards = metricCards.toMutableList().apply {
                        add(MetricCard(metric, false))
                    }
                }
            }
        }

    }

    internal fun historyDetailSetupTopBar() {
        // The top bar is touched only while the history detail route is the current destination,
        // so calls made while another screen is on top leave that screen's bar alone.
        if (navController.currentBackStackEntry?.destination?.label == HistoryScreens.HistoryDetail.route) {
            super.setupTopBar()
        }
    }

    /**
     * Stores the set first, because the alert text and its delete action read selectedSetToDelete.
     */
    fun onSetSelectedLongClick(set: WorkoutSessionSet) {
        selectedSetToDelete = set
        setHistoryDetailAlertType(HistoryDetailAlertType.DeleteSet)
    }

    private fun resetSetSelection() {
        selectedSetToDelete = null
        alertType = null
    }

    /**
     * The rep and the EditRep sheet content are set inside showAfterTime's block, with the sheet
     * state and scope passed through to it.
     */
    fun onRepSelectedToEdit(
        rep: WorkoutSessionRep, sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        showAfterTime(sheetState, scope) {
            selectedRepToEdit = rep
            setCurrentBottomSheetContent(HistoryDetailBottomSheetContent.EditRep)
        }
    }

    fun handleBottomSheetSetOrRepAction(
        type: BottomSheetActionHistoryDetail,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        // Runs on IO; the model itself is passed so the helper can change its state.
        viewModelScope.launch(Dispatchers.IO) {
            hideBottomSheetAfterRepAction(sheetState, scope, type, this@HistoryDetailViewModel)
        }
    }

    private fun resetRepSelection() {
        selectedRepToEdit = null
    }

    fun setCurrentBottomSheetContent(content: HistoryDetailBottomSheetContent) {
        bottomSheetContent = content
    }

    fun onScheduleEditCardSelected(set: ScheduleSessionSet) {
        // indexOf uses equality and yields -1 when the set is absent, which makes
        // currentScheduleCard null.
        currentScheduleEditCardPosition = sessionSets.indexOf(set)
    }

    internal fun onScheduleEditDone() {
        currentScheduleEditCardPosition = 0
    }

    /**
     * Rebuilds the schedule cards from the session, leaving out deleted sets and turning a null
     * exertion key into an empty string.
     */
    internal fun setScheduleSessionSets(session: WorkoutSession) {
        sessionSets = sessionSets.toMutableList().apply {
            clear()
            addAll(
                session.sets.filter { !it.deleted }.map {
                    ScheduleSessionSet(it, it.exertionRatingKey ?: "")
                }
            )
        }
    }

    fun onScheduleMetricSelected(metricData: VmpMetric) {
        selectedPrimaryMetric = metricData
        // The new primary metric is saved to settings at once, not when leaving the screen.
        savePrimaryMetricSettings()
    }

    fun onUserExertionTypeChange(type: NormativeType) {
        userExertionType = type
    }

    fun resetUserInputLoads() {
        // Removing every enum entry empties the list whatever plates it holds.
        flywheelInertiaLoadList.removeAll(FlyWheelPlateInertia.entries)
        userLoadValue = ""
    }

    /**
     * Keypad handler. Under the Load sheet it edits userLoadValue as text or as a sum of flywheel
     * plates; under the Exertion sheet it stores the value and commits it. Other sheets ignore
     * input.
     */
    fun onScheduleSetEdited(
        value: String, type: NormativeType, sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        when (bottomSheetContent) {
            HistoryDetailBottomSheetContent.Load -> {
                when (value) {
                    "backspace" -> {
                        // With no plates, the last character is dropped, so "12.5" becomes "12.".
                        // With one plate, the value clears. With more, the last plate goes and the
                        // remaining plate values are summed again.
                        userLoadValue =
                            if (flywheelInertiaLoadList.isEmpty()) userLoadValue.dropLast(1)
                            else {
                                if (flywheelInertiaLoadList.size == 1) {
                                    flywheelInertiaLoadList.clear()
                                    ""
                                } else {
                                    flywheelInertiaLoadList.removeLast()
                                    flywheelInertiaLoadList.sumOf { it.value }.toString()
                                }
                            }
                        return
                    }

                    "enter" -> {
                        // Commits the typed load in the background; the text itself is left
                        // unchanged here.
                        viewModelScope.launch(Dispatchers.IO) {
                            onScheduleSetEditedLoad(sheetState, scope)
                        }
                        return
                    }

                    "." -> {
                        // A leading dot becomes "0.", and a second dot is ignored, so "1.5" stays
                        // "1.5".
                        if (userLoadValue.isEmpty()) {
                            userLoadValue = "0."
                            return
                        }
                        if (!userLoadValue.contains(value)) {
                            userLoadValue += value
                        }
                        return
                    }

                    "0" -> {
                        // Prevents leading zeros such as "00". It also blocks a third decimal and
                        // values above 2000. For example, "200" then "0" gives 2000 and is
                        // accepted, but "2000" then "0" would give 20000 and is rejected.
                        if (userLoadValue.length == 1 && userLoadValue == "0") {
                            return
                        }
                        if (Regex("\\.\\d\\d").containsMatchIn(userLoadValue) ||
                            (userLoadValue + value).toDouble() > 2000.0
                        ) return
                        userLoadValue += value
                        return
                    }
                }
                // Keys that map to a flywheel plate add it, up to six plates. The shown load is
                // then the sum of the plate values rather than typed text.
                getFlywheelPlateInertia(value)?.let {
                    if (flywheelInertiaLoadList.size < 6) {
                        flywheelInertiaLoadList.add(it)
                        userLoadValue = flywheelInertiaLoadList.sumOf { it.value }.toString()
                    }
                } ?: run {
                    // A lone "0" is replaced, so "0" followed by "5" becomes "5" rather than "05".
                    if (userLoadValue == "0") {
                        userLoadValue = value
                        return
                    }
                    // Example: "150" plus "5" is 1505 and is allowed, while "250" plus "1" is 2501
                    // and is dropped.
                    if ((userLoadValue + value).toDouble() > 2000.0) return
                    // at most two decimal places
                    if (Regex("\\.\\d\\d").containsMatchIn(userLoadValue)) return
                    userLoadValue += value
                }
            }

            HistoryDetailBottomSheetContent.Exertion -> {
                // RIR is stored as typed, while RPE is converted to reps in reserve as 10 minus
                // the value. For example, RPE "8" is stored as "2.0". Any other type throws.
                userExertionValue = when (type) {
                    NormativeType.RIR -> value
                    NormativeType.RPE -> (10.0 - value.toDouble())
                        .toString()

                    else -> throw IllegalStateException("Can't change other exertion property than RIR or RPE")
                }
                // The commit starts only after userExertionValue has been set, because the commit
                // reads it.
                this.viewModelScope.launch(Dispatchers.IO) {
                    onScheduleSetEditedExertion(
                        sheetState,
                        scope,
                        type
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * Clears the user's exertion rating on one set, marking it with -1.0 and an empty key.
     * runBlocking holds the calling thread until the owning session is saved, and the list is then
     * reassigned so the cards recompose.
     */
    fun resetExertionUserRating(set: ScheduleSessionSet) {
        val updatedList = sessionSets.toMutableList()
        val updatedSet = updatedList[sessionSets.indexOf(set)]
        updatedSet.set.exertionRatingUser = -1.0
        updatedSet.set.exertionRatingKey = ""
        runBlocking {
            workoutSessionService.update(updatedSet.set.workoutSession.target)
        }
        sessionSets = updatedList
    }

    /**
     * Index 0 maps to Schedule, 1 to Performance, and any other value to Technique. The top bar is
     * refreshed because its action depends on the tab.
     */
    fun onTabChange(index: Int) {
        tabSelection =
            if (index == 0) TrainingDataDetailTabs.Schedule
            else if (index == 1) TrainingDataDetailTabs.Performance
            else TrainingDataDetailTabs.Technique
        historyDetailSetupTopBar()
    }

    /**
     * The type is stored before onAlertShow runs, since that method reads alertType.
     */
    private fun setHistoryDetailAlertType(type: HistoryDetailAlertType) {
        alertType = type
        onAlertShow()
    }

    /**
     * Only DeleteSet builds an alert. If no set is selected, the when yields null and setAlert
     * receives null.
     */
    private fun onAlertShow() {
        alertType?.let { type ->
            setAlert(when (type) {
                HistoryDetailAlertType.DeleteSet -> {
                    selectedSetToDelete?.let { set ->
                        Alert("Delete Set", "Are you sure you want to delete Set ${set.order}" +
                                ".?" + " The deletion can't be undone!",
                            confirmButtonContent = AlertButtonContent(
                                text = "Delete",
                                delete = true,
                                action = {
                                    viewModelScope.launch(Dispatchers.IO) {
                                        // Confirming deletes on IO, while Cancel and dismissal
                                        // only clear the selected set and the alert type.
                                        deleteSetAction(this@HistoryDetailViewModel, set)
                                    }
                                }
                            ),
                            dismissButtonContent = AlertButtonContent(text = "Cancel", action = {
                                resetSetSelection()
                            }),
                            dismissAction = {
                                resetSetSelection()
                            })
                    }
                }
            })
        }
    }

    /**
     * The parent performs the deletion. Then the local session is reread from it, both the
     * schedule and technique lists are rebuilt, and the rep selection is cleared. Without a
     * parent, nothing happens.
     */
    internal fun deleteRep(rep: WorkoutSessionRep) {
        parentViewModel?.let { parentVM ->
            parentVM.deleteRep(rep)
            runCatching {
                workoutSession = parentVM.workoutSession
                workoutSession
            }.onSuccess {
                setScheduleSessionSets(it!!)
                setTechniqueSets(it)
            }
            resetRepSelection()
        }
    }

    /**
     * Same flow as deleteRep, but the parent marks the rep invalid.
     */
    internal fun invalidateRep(rep: WorkoutSessionRep) {
        parentViewModel?.let { parentVM ->
            parentVM.invalidateRep(rep)
            runCatching {
                workoutSession = parentVM.workoutSession
                workoutSession
            }.onSuccess {
                setScheduleSessionSets(it!!)
                setTechniqueSets(it)
            }
            resetRepSelection()
        }
    }

    /**
     * Same flow as deleteRep, but the parent marks the rep valid again.
     */
    internal fun validateRep(rep: WorkoutSessionRep) {
        parentViewModel?.let { parentVM ->
            parentVM.validateRep(rep)
            runCatching {
                workoutSession = parentVM.workoutSession
                workoutSession
            }.onSuccess {
                setScheduleSessionSets(it!!)
                setTechniqueSets(it)
            }
            resetRepSelection()
        }
    }

    /**
     * Same flow as deleteRep for a whole set, and it ends by clearing the set selection and alert
     * instead of the rep selection.
     */
    internal fun deleteSet(set: WorkoutSessionSet) {
        parentViewModel?.let { parentVM ->
            parentVM.deleteSet(set)
            runCatching {
                workoutSession = parentVM.workoutSession
                workoutSession
            }.onSuccess {
                setScheduleSessionSets(it!!)
                setTechniqueSets(it)
            }
            resetSetSelection()
        }
    }

    /**
     * Performance shows a delete action only while performanceSelectionState is true. Technique
     * always shows a layout toggle, with GridView while graphListState is true and ViewAgenda
     * otherwise. Schedule has no action.
     */
    override fun topBarAction(): BaseTopBarAction? {
        return when (tabSelection) {
            TrainingDataDetailTabs.Performance ->
                if (performanceSelectionState) IconTopBarAction(
                    icon = Icons.Rounded.Delete,
                    enabled = true,
                    navigation = StayOnPageSync(
                        action = { deleteMetricCards() }
                    )
                )
                else null

            TrainingDataDetailTabs.Technique ->
                IconTopBarAction(
                    icon = if (graphListState) Icons.Outlined.GridView
                    else Icons.Outlined.ViewAgenda,
                    enabled = true,
                    navigation = StayOnPageSync(
                        action = { onGraphListStateChange() }
                    )
                )

            else -> null
        }

    }

    /**
     * When leaving, the parent is asked to reload the session by id and refresh its uncommitted
     * changes. Without a parent, the action does nothing.
     */
    override fun navigateUpAction(): BaseTopBarAction =
        NavigateUpTopBarAction(
            navigation = NavigateUpAsync(
                action = {
                    parentViewModel?.let {
                        it.updateSession(workoutSession!!.id)
                        it.updateUncommittedChanges()
                    } ?: Unit
                }
            )
        )

    /**
     * The title follows the selected tab, so onTabChange changes it as well.
     */
    override fun viewTitle(context: Context): String = tabSelection.title
}
