package com.welvovel.training.views.recording

import android.content.Context
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Done
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateUpAsync
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.example.app_state.topBarNavigation.StayOnPageSync
import com.example.ui.theming.getFlywheelPlateInertia
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.welvovel.core.coach.CoachModule
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.sensor.SensorService
import com.welvovel.core.sensor.enums.ApiVersionNumber
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseCategory.ExerciseType
import com.welvovel.database.entities.ExerciseTag.EquipmentType.Barbell
import com.welvovel.database.entities.ExerciseTag.EquipmentType.Body
import com.welvovel.database.entities.ExerciseTag.EquipmentType.Dumbbell
import com.welvovel.database.entities.ExerciseTag.EquipmentType.Flywheel
import com.welvovel.database.entities.ExerciseTag.EquipmentType.HexBar
import com.welvovel.database.entities.ExerciseTag.EquipmentType.Kettlebell
import com.welvovel.database.entities.ExerciseTag.EquipmentType.Machine
import com.welvovel.database.entities.ExerciseTag.EquipmentType.SZBar
import com.welvovel.database.entities.Goal
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.User
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.BottomSheetActionRecording
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.MetricSelectionSource
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.domain.services.AccountService
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutItemService
import com.welvovel.features.common.domain.services.WorkoutSessionRepService
import com.welvovel.features.common.domain.services.WorkoutSessionService
import com.welvovel.features.common.domain.services.WorkoutSessionSetService
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.utils.getKey
import com.welvovel.features.common.utils.showAfterTime
import com.welvovel.training.views.recording.RecordingBottomSheetContent.EDIT_FEEDBACKVIEW
import com.welvovel.training.views.recording.RecordingBottomSheetContent.EDIT_REP
import com.welvovel.training.views.recording.RecordingBottomSheetContent.EDIT_SET
import com.welvovel.training.views.recording.RecordingBottomSheetContent.EXERTION
import com.welvovel.training.views.recording.RecordingBottomSheetContent.METRIC_SELECTION
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class RecordingViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext val context: Context,
    private val workoutItemService: WorkoutItemService,
    private val workoutSessionService: WorkoutSessionService,
    private val coachModule: CoachModule,
    private val workoutSessionSetService: WorkoutSessionSetService,
    private val workoutSessionRepService: WorkoutSessionRepService,
    sensorService: SensorService,
    userService: UserService,
    accountService: AccountService,
    groupService: GroupService
) : TrainingControlViewModel(
    appState,
    dataStoreManager,
    context,
    accountService,
    sensorService,
    workoutSessionService,
    workoutSessionSetService,
    userService,
    coachModule,
    groupService
), SetAndRepActions {
    private var exerciseDefinition: Exercise.ExerciseDefinition? = null

    var init by mutableStateOf(false)
        private set
    var goal by mutableStateOf(Goal.Open)
        private set
    private var availableVmpMetricsForExercise by mutableStateOf<List<VmpMetric>>(listOf())
    var repBasedMetrics by mutableStateOf<List<VmpMetric>>(listOf())
        private set
    var selectedSetToEdit by mutableStateOf<WorkoutSessionSet?>(null)
        private set
    var selectedRepToEdit by mutableStateOf<WorkoutSessionRep?>(null)
        private set
    var isExertionEnabled by mutableStateOf(false)
        private set
    var showSensorPlacement by mutableStateOf(true)
        private set

    var speechRate by mutableStateOf(2f)

    var requestVideoCameraPermissions: MutableState<Boolean> = mutableStateOf(false)

    fun anyUnconnectedSensors(scope: CoroutineScope): StateFlow<Boolean> =
        sensorService.anyUnconnectedSensors(scope)

    suspend fun initRecording(
        navController: NavController,
        deviceType: DeviceType,
        workoutItemId: Long,
        isLightMode: Boolean,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope,
    ) {
        // A second call only restores the top bar. The metric lists, training components and
        // sensor setup from the first call are kept as they are.
        if (init) {
            recordingSetupTopBar()
            return
        }

        this.navController = navController
        this.deviceType = deviceType

        // The join makes this suspend function wait until the unit system has been read.
        // Everything after it, including the sensor job, sees the stored value rather than the
        // default.
        viewModelScope.launch(Dispatchers.Main) {
            val metricUnitSystem =
                async(Dispatchers.IO) { dataStoreManager.metricValue.value }
            this@RecordingViewModel.metricUnitSystem =
                metricUnitSystem.await()
        }.join()

        restartSensorInformationJobIfNeeded()

        // The success block runs when the request delivers the workout item. The calls after this
        // one are not made to wait for it.
        observableServiceRequest(
            request = {
                workoutItemService.getById(
                    workoutItemId
                )
            },
            onSuccess = { workoutItem ->
                exerciseDefinition =
                    Exercise.ExerciseDefinition(
                        workoutItem.exerciseType,
                        workoutItem.equipmentType)

                val vmpMetricValues = VmpMetricProvider.getVmpMetrics(exerciseDefinition)

                availableVmpMetricsForExercise = vmpMetricValues.main
                repBasedMetrics = vmpMetricValues.rep

                activeSetFeedbackViewMetricDataList =
                    vmpMetricValues.filteredRecording

                primaryMetricData = vmpMetricValues.main.first()

                secondaryMetricFeedbackViewMetricDataList =
                    vmpMetricValues.main.filterForRecording().filter {
                        // The secondary feedback list is the recording-filtered main metrics minus
                        // the primary one, so the same metric is not shown twice.
                        it != primaryMetricData
                    }

                // Get selected metric from data store, if not found pick the first as default
                val key = getKey(exerciseDefinition!!, dataStoreManager.primaryMetricKeys)
                val selectedKey = dataStoreManager.getPrimaryMetric(key)

                selectedMetricData = vmpMetricValues.main.find {
                    // If the stored key no longer matches any available metric, the first main
                    // metric is used. This fallback and the primary metric both assume the main
                    // list is not empty; first() throws on an empty list.
                    it.key == selectedKey
                } ?: vmpMetricValues.main.first()

                recordingSetupTopBar()

                viewModelScope.launch(Dispatchers.IO) {
                    // The account state and the exertion setting are read off the main thread. All
                    // state the UI observes is then written back on Main.
                    val isCoach = accountService.getState().isCoach
                    val exertionEnabled = dataStoreManager.exertionEnabled.value
                    if (isCoach) {
                        val athletes = coachModule.getAthletesFromRemote(deviceType)
                        withContext(Dispatchers.Main) {
                            this@RecordingViewModel.isExertionEnabled =
                                exertionEnabled
                            // A null athlete list means the remote lookup failed. The alert sends
                            // the user back instead of starting with no components.
                            if (athletes == null) {
                                onAlertShow()
                            } else {
                                trainingComponent = athletes.map { athlete ->
                                    RecordRepsViewModel.TrainingComponent(
                                        athlete = athlete,
                                        trainingComponents = availableVmpMetricsForExercise,
                                        metricsOverTime = listOf(primaryMetricData),
                                        selected = false,
                                        showMetrics = !deviceType.isFlywheel(),
                                        workoutSession = null,
                                        deviceType = deviceType)
                                }
                                // Only the first athlete starts selected. Other code finds "the
                                // selected component" with find, so exactly one should be flagged.
                                trainingComponent.firstOrNull()?.selected = true
                            }
                        }
                    } else {
                        // A non-coach always gets exactly one component, with no athlete, already
                        // selected.
                        withContext(Dispatchers.Main) {
                            this@RecordingViewModel.isExertionEnabled =
                                exertionEnabled
                            trainingComponent = listOf(
                                RecordRepsViewModel.TrainingComponent(
                                    athlete = null,
                                    trainingComponents = availableVmpMetricsForExercise,
                                    metricsOverTime = listOf(primaryMetricData),
                                    selected = true,
                                    showMetrics = !deviceType.isFlywheel(),
                                    workoutSession = null,
                                    deviceType = deviceType)
                            )
                        }
                    }
                }

                init = true
            },
        )

        // Sensor setup and the top bar run right after the workout item request is made. They can
        // run before the success block has set the metrics.
        sensorInit(isLightMode)
        recordingSetupTopBar()
    }

    fun onSpeechRateSelected(speechRate: Float) {
        setSpeechRates(speechRate = speechRate)
    }

    fun setSpeechRates(speechRate: Float) {
        this.speechRate = speechRate
        // The rate is applied to the live engine at once and then stored asynchronously. A failed
        // store only loses it for the next start.
        textToSpeech?.setSpeechRate(speechRate)
        viewModelScope.launch {
            dataStoreManager.setTextToSpeechRate(speechRate)
        }
    }

    fun onAthleteClick(
        user: User,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        // Both components are looked up before any flag changes. If the user has no component, the
        // old one is still cleared and nothing stays selected.
        val oldSelected = trainingComponent.find { it.selected }
        val newSelected = trainingComponent.find { it.athlete == user }

        oldSelected?.selected = false
        newSelected?.selected = true

        // The set to show is chosen in this order: the active set, then the lowest-id set that is
        // not completed, then the last set. last() throws if the session has no sets.
        newSelected?.workoutSession?.let { workoutSession ->
            onSetSelected(
                workoutSession.sets.find { set ->
                    set.state == SetState.Active.value
                } ?: workoutSession.sets.sortedBy { it.id }.firstOrNull {
                    it.state != SetState.Completed.value
                } ?: workoutSession.sets.last()
            )
            // The advice set is looked up again for each switch, so it is null when the athlete's
            // session has none.
            selectedSet?.let { set ->
                activeSet = set
                adviceSet =
                    workoutSession.sets.find { set ->
                        set.state == SetState.Advice.value
                    }
                feedbackViewSet = set
            }

            // Every sensor is rebound to the newly selected athlete's session. Without this, reps
            // would keep going to the previous athlete.
            for(sensor in sensorService.allSensors) {
                setupSensor(sensor, workoutSession = workoutSession)
            }

            session1RMUpdate(
                trainingComponent = newSelected,
                sheetState = sheetState,
                scope = scope
            )

            updateTrainingComponentOfSession(workoutSession = workoutSession)
        }
    }

    fun onNavigateToTrainingDataDetail(workoutSession: WorkoutSession) {
        viewModelScope.launch(Dispatchers.Main) {
            navController.navigate(TrainingScreens.TrainingDataAnalysis.route + "/${workoutSession.id}")
        }
    }

    fun navigateUp() {
        navController.navigateUp()
    }

    fun hideSensorPlacement() {
        showSensorPlacement = false
    }

    fun isConnected() = connectedSensors.isNotEmpty()

    /**
     * Returns true only when no set in any component is completed. Components without a session
     * count as having no sets.
     */
    fun anySetDone() =
        trainingComponent.flatMap { trainingComponent ->
            trainingComponent.workoutSession?.sets.orEmpty()
        }.none {
            it.state == SetState.Completed.value
        }

    fun handleBottomSheetUserInput(
        value: String,
        normativeType: NormativeType,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope,
        getServerCompatibleLoadValue: (Double) -> Double,
        getServerCompatibleOneRepMaxValue: (Double) -> Double
    ) {
        val selectedTrainingComponent = trainingComponent.find { it.selected }

        when(bottomDrawerContent) {
            EXERTION -> {
                viewModelScope.launch(Dispatchers.IO) {
                    handleExertionInput(
                        sheetState,
                        scope,
                        normativeType,
                        selectedTrainingComponent,
                        value,
                        this@RecordingViewModel
                    )
                }
            }
            else -> {
                when(value) {
                    "0" -> {
                        // A lone "0" absorbs further zeros, so the input never becomes "00".
                        if(bottomSheetInput.length == 1 && bottomSheetInput == "0") return
                        // Once two digits follow the dot, no more digits are taken. For example,
                        // "12.34" blocks a further "0", but "12.3" becomes "12.30".
                        val pattern = "\\.\\d\\d"
                        val regex = pattern.toRegex()

                        if(!regex.containsMatchIn(bottomSheetInput)
                            && (bottomSheetInput + value).toDouble() <= 2000 ) {
                            bottomSheetInput += value
                        }
                    }
                    "." -> {
                        // A dot typed into empty input becomes "0.", so the text always parses as
                        // a number.
                        if(bottomSheetInput.isEmpty()) {
                            bottomSheetInput = "0$value"
                            return
                        }
                        // Only one decimal point is allowed per value.
                        if(!bottomSheetInput.contains(".")) {
                            bottomSheetInput += value
                        }
                    }
                    "enter" -> viewModelScope.launch(Dispatchers.IO) {
                        handleInputConfirmed(
                            sheetState,
                            scope,
                            selectedTrainingComponent,
                            this@RecordingViewModel,
                            getServerCompatibleOneRepMaxValue,
                            getServerCompatibleLoadValue
                        )
                    }
                    "backspace" -> {
                        // Without flywheel plates, backspace removes one character. With plates,
                        // it removes the last plate and shows the new sum. For example, plates of
                        // 10 and 25 show 35, and backspace then shows 10.
                        bottomSheetInput =
                            if(flywheelInertiaLoadList.isEmpty()) bottomSheetInput.dropLast(1)
                            else if(flywheelInertiaLoadList.size == 1) {
                                flywheelInertiaLoadList.clear()
                                ""
                            } else {
                                flywheelInertiaLoadList.removeLast()
                                var sum = 0
                                flywheelInertiaLoadList.forEach { sum += it.value }
                                sum.toString()
                            }
                    }
                    else -> {
                        // Keys that map to a plate inertia add that plate instead of a digit. The
                        // displayed value is the integer sum of at most 6 plates.
                        getFlywheelPlateInertia(value)?.let { newValue ->
                            if (flywheelInertiaLoadList.size < 6) {
                                flywheelInertiaLoadList.add(newValue)
                                var sum = 0
                                flywheelInertiaLoadList.forEach { sum += it.value }
                                bottomSheetInput = sum.toString()
                            }
                        } ?: run {
                            // A lone "0" is replaced by the first digit typed, so "0" then "5"
                            // gives "5", not "05".
                            if(bottomSheetInput == "0") {
                                bottomSheetInput = value
                            } else if((bottomSheetInput + value).toDouble() <= 2000) {
                                val pattern = "\\.\\d\\d"
                                val regex = pattern.toRegex()

                                if(!regex.containsMatchIn(bottomSheetInput)) {
                                    bottomSheetInput += value
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun savePrimaryMetricSettings() {
        // Nothing is stored until a workout item has set the exercise definition, because the
        // storage key depends on it.
        if (exerciseDefinition != null) {
            viewModelScope.launch {
                val selectedKey = selectedMetricData.key
                val key = getKey(exerciseDefinition!!, dataStoreManager.primaryMetricKeys)
                dataStoreManager.setPrimaryMetric(key, selectedKey)
            }
        }
    }

    fun onSelectedMetricChange(metricData: VmpMetric) {
        selectedMetricData = metricData
        savePrimaryMetricSettings()
    }

    fun onSetSelectedToEdit(
        set: WorkoutSessionSet,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        showAfterTime(sheetState, scope) {
            selectedSetToEdit = set
            setDrawerContent(EDIT_SET)
        }
    }

    fun onRepSelectedToEdit(
        rep: WorkoutSessionRep,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        showAfterTime(sheetState, scope) {
            selectedRepToEdit = rep
            setDrawerContent(EDIT_REP)
        }
    }

    fun handleBottomSheetSetOrRepAction(
        type: BottomSheetActionRecording,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        trainingComponent.find { it.selected }?.let {
            viewModelScope.launch(Dispatchers.IO) {
                handleSetOrRepAction(
                    sheetState,
                    scope,
                    type,
                    this@RecordingViewModel,
                    it
                )
            }
        }
    }

    override fun onSetDeleted(set: WorkoutSessionSet, workoutSession: WorkoutSession) {
        // runBlocking keeps the caller waiting until the delete request has finished. The set is
        // removed from the in-memory session only on success.
        runBlocking {
            oneShotServiceRequest(
                request = suspend {
                    workoutSessionSetService.delete(set)
                },
                onSuccess = {
                    workoutSession.sets.remove(set)
                    updateTrainingComponentOfSession(
                        workoutSession = workoutSession,
                        setActiveSetSelected = false
                    )
                }
            )
        }
    }

    override fun onRepDeleted(rep: WorkoutSessionRep, workoutSession: WorkoutSession) {
        // The rep's parent set is matched by id. The rep leaves the in-memory set before the
        // delete runs, and a rep whose set is not in this session is ignored.
        workoutSession.sets.find { set ->
            set.id == rep.workoutSet.target.id
        }?.let { set ->
            set.reps.remove(rep)
            runBlocking {
                deleteRep(
                    set,
                    this@RecordingViewModel,
                    workoutSession,
                    rep
                )
            }
        }
    }

    override fun sessionUpdate(workoutSession: WorkoutSession, setActiveSetSelected: Boolean) {
        // The session is saved before its template sets are updated with the current coach. The UI
        // refresh and clearing of the edit selections happen only after both finish.
        runBlocking {
            workoutSessionService.update(workoutSession)
            workoutSessionService.updateTemplateSets(
                workoutSession,
                null,
                coachModule.provideCoach()
            )
        }
        updateTrainingComponentOfSession(workoutSession, setActiveSetSelected = setActiveSetSelected)
        selectedSetToEdit = null
        selectedRepToEdit = null
    }


    override fun topBarAction(): BaseTopBarAction? =
        when (bottomDrawerContent) {
            METRIC_SELECTION ->
                when (metricSelectionSource) {
                    // Text-to-speech metric selection shows no confirm button.
                    MetricSelectionSource.TextToSpeech -> null
                    else -> IconTopBarAction(
                        Icons.Rounded.Done,
                        rightSide = true,
                        StayOnPageSync {
                            // checkNotNull throws if the sheet state or scope has not been set by
                            // the time the button is tapped.
                            onMetricSelectionSave(
                                sheetState = checkNotNull(sheetState),
                                scope = checkNotNull(sheetScope)
                            )
                        }
                    )
                }
            EDIT_FEEDBACKVIEW, RecordingBottomSheetContent.VIDEO_RECORDING ->
                IconTopBarAction(
                    Icons.Rounded.Add,
                    rightSide = true,
                    StayOnPageSync {
                        if(bottomDrawerContent == EDIT_FEEDBACKVIEW) {
                            onMetricSelectionOpen(
                                source =  MetricSelectionSource.EditFeedback,
                                sheetState = checkNotNull(sheetState),
                                scope = checkNotNull(sheetScope)
                            )
                        } else {
                            // Recording is stopped before the metric selection opens over the
                            // video view.
                            stopRecording()
                            onMetricSelectionOpen(
                                source = MetricSelectionSource.VideoFeedback,
                                sheetState = checkNotNull(sheetState),
                                scope = checkNotNull(sheetScope)
                            )
                        }

                    }
                )
            else -> null
        }

    /**
     * The title is the key of viewTitle, so the context argument is not used.
     */
    override fun viewTitle(context: Context) = viewTitle.key

    override fun navigateUpAction() =
        when (bottomDrawerContent) {
            METRIC_SELECTION -> IconTopBarAction(
                Icons.Rounded.Close,
                rightSide = true,
                StayOnPageSync {
                    onMetricSelectionClose(checkNotNull(sheetState), checkNotNull(sheetScope))
                }
            )
            EDIT_FEEDBACKVIEW, RecordingBottomSheetContent.VIDEO_RECORDING, RecordingBottomSheetContent.ACTIVE_FEEDBACKVIEW ->
                IconTopBarAction(
                    Icons.Rounded.Close,
                    rightSide = true,
                    StayOnPageSync {
                        if(bottomDrawerContent == EDIT_FEEDBACKVIEW) {
                            closeFeedbackView(checkNotNull(sheetState), checkNotNull(sheetScope))
                        } else {
                            // Outside the edit view, closing first finishes the set with the video
                            // left untouched, then closes the view.
                            finishSet(toggleVideo = false)
                            closeFeedbackView(checkNotNull(sheetState), checkNotNull(sheetScope))
                        }

                    }
                )
            else -> NavigateUpTopBarAction(
                navigation = NavigateUpAsync {
                    // On leaving the screen, only the selected component's session is saved before
                    // the sensor mode is reset.
                    trainingComponent.find { it.selected }?.workoutSession?.let { session ->
                        workoutSessionService.update(session)
                    }
                    resetSensorMode()
                }
            )
        }

    fun showAlert(permissionAlert: Alert) {
        alert = permissionAlert
        // Clearing the drawer content keeps the bottom sheet from showing beneath the alert.
        setDrawerContent(null)
    }

    fun hideAlert() {
        alert = null
    }

    fun setRequestVideoCameraPermission(value: Boolean) {
        requestVideoCameraPermissions.value = value
    }

    /**
     * The hint depends on exercise type and equipment. Combinations not listed give null.
     */
    fun getPlacementHint() = when(exerciseDefinition?.exerciseType) {
        ExerciseType.Weightlifting -> {
            when(exerciseDefinition?.equipmentType) {
                Barbell, SZBar, HexBar -> "This exercise is optimized for single lifts. Place the sensor as close as possible to the center of the bar. Use the strap for exercises with impacts, such as deadlifts."
                Dumbbell, Kettlebell -> "This exercise is optimized for single lifts. Place the sensor on the equipment or at your wrist."
                else -> null
            }
        }
        ExerciseType.Strength -> {
            when(exerciseDefinition?.equipmentType) {
                Barbell, SZBar, HexBar -> "Place the sensor as close as possible to the center of the bar. Use the strap for exercises with impacts, such as deadlifts."
                Dumbbell, Kettlebell -> "Place the sensor on the equipment or at your wrist."
                Body -> "Place the sensor at a point on the body that moves mainly against gravity."
                Flywheel -> "Place the sensor in the center of your Exxentric flywheel using the official sensor interface (available at sensor-shop.example)."
                Machine -> "Place the sensor on the weight stack or loading pin of the machine."
                else -> null
            }
        }
        ExerciseType.Jump, ExerciseType.JumpDrop, ExerciseType.JumpCounter -> {
            // For jumps, the hint follows the API version of the first sensor in sensorProperties.
            // It is null when there are no sensors or the version is not listed.
            when(sensorProperties.values.firstOrNull()?.apiVersionNumber) {
                ApiVersionNumber.API_1_0_0 ->
                    "Place the sensor at your ankle to measure jumps."
                ApiVersionNumber.API_2_0_0 ->
                    "Place the sensor at the side of your hip."
                else -> {
                    null
                }
            }
        }
        else -> {
            null
        }
    }

    /**
     * Every value counts as available, null included.
     */
    override fun checkAvailability(value: Int?) = true

    /**
     * Shows an alert that not all selected athletes were found; confirming or dismissing it navigates back
     */
    private fun onAlertShow() {
        alert = Alert(
            remTitle = "Athlete not found",
            remText = "We couldn't find all selected athletes for this workout. Please navigate back and try again.",
            okButton = AlertButtonContent("Ok", false) {
                // Both confirming and dismissing leave the screen and then clear the alert.
                navController.navigateUp()
                hideAlert()
            },
            onDismiss = {
                navController.navigateUp()
                hideAlert()
            },
            dismissible = true
        )
    }

    companion object {
        private val TAG = RecordingViewModel::class.simpleName
    }
}
