/*
 * Backs the training-data analysis screen: it loads one workout session, derives the performance
 * and technique metric choices from stored recording settings, and applies set and rep edits
 * chosen in a bottom sheet. init must run first, because it stores the navigation controller,
 * device type and callbacks, loads the session, prepares technique data and starts watching
 * recording settings. Edits take two calls: onSetSelectedToEdit or onRepSelectedToEdit records the
 * target and the drawer content, then handleBottomSheetSetOrRepAction changes both the session's
 * sets and techniqueSets and reports the change through setAndRepActions. The top bar's action and
 * title follow the selected tab.
 */
package com.welvovel.training.views.recording

import android.content.Context
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.GridView
import androidx.compose.material.icons.rounded.ViewAgenda
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.example.app_state.topBarNavigation.StayOnPageSync
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.datastore.RecordingSettingsType
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.BottomSheetActionRecording
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Function
import com.welvovel.features.common.data.Kind
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getAccountSavedMetrics
import com.welvovel.features.common.data.getMetricKeysByExercise
import com.welvovel.features.common.data.getVmpMetrics
import com.welvovel.features.common.domain.services.AccountService
import com.welvovel.features.common.domain.services.WorkoutSessionService
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.utils.hideAfterTime
import com.welvovel.features.common.utils.showAfterTime
import com.welvovel.features.common.views.trainingDataDetail.MetricCard
import com.welvovel.features.common.views.trainingDataDetail.PerformanceAndTechniqueViewModel
import com.welvovel.features.common.views.trainingDataDetail.TrainingDataDetailTabs
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@HiltViewModel
class TrainingDataAnalysisViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    private val workoutSessionService: WorkoutSessionService,
    accountService: AccountService
) : PerformanceAndTechniqueViewModel(
    appState, dataStoreManager, context, accountService
) {

    /**
     * Null until init has loaded the session; it also stays null if the service returns nothing,
     * and then no exercise or metrics are set.
     */
    var workoutSession: WorkoutSession? by mutableStateOf(null)
        private set
    /**
     * Drives topBarAction and viewTitle, so every change must be followed by a top bar refresh.
     */
    private var tabSelection by mutableStateOf<TrainingDataDetailTabs>(TrainingDataDetailTabs.Performance)
    /**
     * Null until a set or rep is picked for editing; it then names which edit drawer to show.
     */
    var bottomDrawerContent by mutableStateOf<BottomDrawerContent?>(null)
        private set
    var selectedSetToEdit: WorkoutSessionSet? by mutableStateOf(null)
        private set
    var selectedRepToEdit: WorkoutSessionRep? by mutableStateOf(null)
        private set

    var init by mutableStateOf(false)
        private set
    /**
     * Callbacks given to init; every delete, validate and invalidate action reports back through
     * them.
     */
    private var setAndRepActions: SetAndRepActions? by mutableStateOf(null)
        private set

    suspend fun init(
        navController: NavController,
        deviceType: DeviceType,
        setAndRepActions: SetAndRepActions,
        workoutSessionId: Long,
        isLightMode: Boolean
    ) {
        // Already initialised: only refresh the top bar
        if (init) return trainingDataAnalysisSetupTopBar()
        // These assignments come before any top bar refresh, since trainingDataAnalysisSetupTopBar
        // reads navController.
        this.navController = navController
        this.deviceType = deviceType
        this.setAndRepActions = setAndRepActions

        // join suspends init until the IO fetch has been awaited and workoutSession assigned, so
        // the code below sees the loaded session.
        viewModelScope.launch(Dispatchers.Main) {
            val job = async(Dispatchers.IO) {
                workoutSessionService.getWorkoutSessionWithWorkoutItemsById(
                    workoutSessionId
                )
            }
            workoutSession = job.await()
        }.join()

        workoutSession?.let {
            exercise = it.workoutSummary.target.exercise.target
            // runBlocking holds the caller until technique data for the session is ready, before
            // settings collection starts.
            runBlocking {
                initTechnique(it, isLightMode)
            }
        }
        // collect never returns while the flow is active, so it runs in its own coroutine and the
        // metric lists are rebuilt on every recording-settings emission.
        viewModelScope.launch(Dispatchers.IO) {
            dataStoreManager.recordingSettings.collect { recordingSetting ->
                val exercise = workoutSession?.workoutSummary?.target?.exercise?.target?.definition()
                if (exercise != null) {
                    // Metrics usable for analysis or charts, excluding session-wide ones
                    val metrics =
                        getVmpMetrics(
                            exercise.exerciseType.type,
                            exercise.equipmentType.key
                        ).filter {
                            // A metric is kept when it has Analysis or Chart among its functions,
                            // e.g. a metric with only Chart passes here but is dropped from
                            // performanceMetrics below.
                            it.functions.any { function ->
                                listOf(
                                    Function.Analysis,
                                    Function.Chart
                                ).contains(function)
                            } && it.kind != Kind.SessionMetric
                        }
                    // Performance metrics are the kept metrics that have no Chart function;
                    // technique metrics take the whole kept list.
                    performanceMetrics = metrics.filter { !it.functions.contains(Function.Chart) }
                    selectedPerformanceMetrics = getAccountSavedMetrics(metrics, getMetricKeysByExercise(exercise, recordingSetting, RecordingSettingsType.PerformanceMetricsClass))

                    techniqueMetrics = metrics
                    // The first saved primary metric wins; with no saved match the primary metric
                    // falls back to Velocity.
                    selectedPrimaryMetric = getAccountSavedMetrics(metrics, getMetricKeysByExercise(exercise, recordingSetting, RecordingSettingsType.PrimaryMetricClass)).firstOrNull() ?: VmpMetric.Velocity
                    // metricCards is replaced with one unselected card per selected performance
                    // metric.
                    metricCards = selectedPerformanceMetrics.map {
                        MetricCard(it, false)
                    }
                }

            }
        }
        trainingDataAnalysisSetupTopBar()
        init = true
        trainingDataAnalysisSetupTopBar()
    }

    // Only touch the top bar while this screen is the current destination
    private fun trainingDataAnalysisSetupTopBar() {
        // The match is by the destination's label against the route string, so a destination whose
        // label differs never gets its top bar set from here.
        if (navController.currentBackStackEntry?.destination?.label == TrainingScreens.TrainingDataAnalysis.route) super.setupTopBar()
    }

    fun onTabSelection(index: Int) {
        // Index 0 selects Performance and any other index, including negative ones, selects
        // Technique.
        tabSelection = if (index == 0) {
            TrainingDataDetailTabs.Performance
        } else {
            TrainingDataDetailTabs.Technique
        }
        // The top bar action depends on the tab, so it is rebuilt right after the switch.
        trainingDataAnalysisSetupTopBar()
    }

    fun onSetSelectedToEdit(
        set: WorkoutSessionSet,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        // Both the selected set and the EditSet drawer content are set inside the block passed to
        // showAfterTime, not before the call.
        showAfterTime(sheetState, scope) {
            selectedSetToEdit = set
            bottomDrawerContent = BottomDrawerContent.EditSet
        }
    }

    fun onRepSelectedToEdit(
        rep: WorkoutSessionRep,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        // Same pattern as for sets, but it sets selectedRepToEdit and the EditRep drawer content.
        showAfterTime(sheetState, scope) {
            selectedRepToEdit = rep
            bottomDrawerContent = BottomDrawerContent.EditRep
        }
    }

    fun handleBottomSheetSetOrRepAction(
        type: BottomSheetActionRecording,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        // The whole action, including the hideAfterTime call, runs in a viewModelScope coroutine
        // on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            hideAfterTime(sheetState, scope) {
                when (type) {
                    // Does nothing unless both a session and a selected rep exist.
                    BottomSheetActionRecording.DeleteRep -> {
                        workoutSession?.let { ws ->
                            selectedRepToEdit?.let { rep ->
                                val set =
                                    ws.sets.find {
                                        // The session set is matched by id, while the technique
                                        // set below is matched by equality with the rep's set.
                                        it.id == rep.workoutSet.target.id
                                    }
                                set?.reps?.remove(rep)

                                val techniqueSet = techniqueSets.find { it == rep.workoutSet.target }
                                techniqueSet?.reps?.remove(rep)
                                techniqueSets = techniqueSets
                                // Example: with sets A and B, deleting B's only rep empties B, so
                                // B leaves techniqueSets and selectedItem moves to A and A's last
                                // rep.
                                if (set?.reps?.isEmpty() == true) {
                                    techniqueSets = techniqueSets.toMutableList().apply {
                                        remove(set)
                                    }
                                    // When the last set is removed nothing is reselected, and
                                    // selectedItem keeps its previous value.
                                    if (techniqueSets.isNotEmpty()) {
                                        selectedItem = SelectedSessionItem(
                                            techniqueSets.last(),
                                            techniqueSets.last().reps.lastOrNull()
                                        )
                                    }
                                }
                                // If the deleted rep was the selected one, the selection moves to
                                // the last remaining rep of the same set, or to no rep (null) when
                                // the set has none.
                                if (selectedRepToEdit == selectedItem?.rep) {
                                    selectedItem?.let {
                                        selectedItem = SelectedSessionItem(
                                            it.set,
                                            it.set.reps.lastOrNull()
                                        )
                                    }
                                }

                                setAndRepActions?.onRepDeleted(
                                    rep,
                                    ws
                                )
                            }
                        }
                    }

                    // The set leaves the session's set list and a fresh techniqueSets list; the
                    // selection only moves when the deleted set was selected and another set
                    // remains.
                    BottomSheetActionRecording.DeleteSet -> {
                        workoutSession?.let { ws ->
                            selectedSetToEdit?.let { set ->
                                ws.sets.remove(set)

                                techniqueSets = techniqueSets.toMutableList().apply {
                                    remove(set)
                                }

                                if (set == selectedItem?.set && techniqueSets.isNotEmpty()) {
                                    selectedItem = SelectedSessionItem(
                                        techniqueSets.last(),
                                        techniqueSets.last().reps.lastOrNull()
                                    )
                                }

                                setAndRepActions?.onSetDeleted(
                                    set,
                                    ws
                                )
                            }
                        }
                    }

                    // The rep is marked invalid in two places: in the session's set, matched by
                    // equality with selectedRepToEdit, and in techniqueSets, matched by set id and
                    // rep id.
                    BottomSheetActionRecording.InvalidateRep -> {
                        selectedRepToEdit?.let { rep ->
                            workoutSession?.let { workouts ->
                                workouts.sets.find {
                                    it.id == rep.workoutSet.target.id
                                }?.reps?.find {
                                    it == selectedRepToEdit
                                }?.isValid = false
                            }

                            // When no set matches, index is -1, but cpy is then null too, so the
                            // list is never written at -1.
                            val index = techniqueSets.indexOf(techniqueSets.find { it.id == rep.workoutSet.target.id })


                            // toMutableList yields a new list instance holding the same set
                            // objects, so techniqueSets receives a different list even though cpy
                            // is changed in place.
                            techniqueSets = techniqueSets.toMutableList().also {
                                val cpy = it.find { set ->
                                    set.id == rep.workoutSet.target.id
                                }
                                if (cpy != null) {
                                    cpy.reps.find { r -> r.id == rep.id }?.isValid = false
                                    it[index] = cpy
                                }
                            }

                            // copy gives selectedRepToEdit a new rep object with isValid false, so
                            // the state holder sees a new value.
                            selectedRepToEdit = selectedRepToEdit?.copy()?.apply {
                                isValid = false
                            }
                            workoutSession?.let { session ->
                                setAndRepActions?.sessionUpdate(session, false)
                            }
                        }
                    }

                    // Mirrors InvalidateRep with isValid set to true, including the same -1 index
                    // guard and the copied selected rep.
                    BottomSheetActionRecording.ValidateRep -> {
                        selectedRepToEdit?.let { rep ->
                            workoutSession?.let { workouts ->
                                val uuid =
                                    selectedRepToEdit
                                workouts.sets.find {
                                    it.id == rep.workoutSet.target.id
                                }?.reps?.find {
                                    it == uuid
                                }?.isValid = true
                            }

                            val index = techniqueSets.indexOf(techniqueSets.find { it.id == rep.workoutSet.target.id })


                            techniqueSets = techniqueSets.toMutableList().also {
                                val cpy = it.find { set ->
                                    set.id == rep.workoutSet.target.id
                                }
                                if (cpy != null) {
                                    cpy.reps.find { r -> r.id == rep.id }?.isValid = true
                                    it[index] = cpy
                                }
                            }

                            selectedRepToEdit = selectedRepToEdit?.copy()?.apply {
                                isValid = true
                            }
                            workoutSession?.let { session ->
                                setAndRepActions?.sessionUpdate(session, false)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun topBarAction(): BaseTopBarAction? {
        // The Performance tab shows a delete action only while performanceSelectionState is true,
        // and otherwise no action; the Technique tab always shows a layout toggle.
        return if (tabSelection == TrainingDataDetailTabs.Performance) {
            if (performanceSelectionState) {
                IconTopBarAction(
                    icon = Icons.Rounded.Delete,
                    enabled = true,
                    navigation = StayOnPageSync { deleteMetricCards() }
                )
            } else {
                null
            }
        } else {
            IconTopBarAction(
                icon = if (graphListState) {
                    Icons.Rounded.GridView
                } else {
                    Icons.Rounded.ViewAgenda
                },
                enabled = true,
                navigation = StayOnPageSync { onGraphListStateChange() }
            )
        }
    }

    override fun navigateUpAction(): BaseTopBarAction {
        // The navigate-up action does not depend on the selected tab.
        return NavigateUpTopBarAction()
    }

    /**
     * The title is taken from the selected tab, so it follows onTabSelection.
     */
    override fun viewTitle(context: Context): String = tabSelection.title
}
