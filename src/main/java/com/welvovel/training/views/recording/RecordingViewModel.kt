/*
 * Drives the workout recording screen. It initialises recording once per view model and switches
 * which athlete's training component is selected. It also turns bottom-sheet keypad presses into a
 * load value kept in bottomSheetInput. Shared state such as trainingComponent, selectedSet,
 * bottomDrawerContent, sheetState and the sensor lists lives in the TrainingControlViewModel base,
 * and heavier steps go to helper callables that receive this instance. Top-bar and navigate-up
 * actions are rebuilt from bottomDrawerContent, so the icons follow whichever sheet is open, and
 * initRecording assigns the navController that the navigation methods and alert buttons use.
 */
package com.welvovel.training.views.recording

import com.github.michaelbull.result.Result
import com.welvovel.resources.common.ErrorInformation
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

/**
 * Implements SetAndRepActions for the set and rep editing sheets; the services kept as internal
 * properties are reachable from the helper classes in this module that take the view model as a
 * parameter.
 */
class RecordingViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext val context: Context,
    internal val workoutItemService: WorkoutItemService,
    internal val workoutSessionService: WorkoutSessionService,
    internal val coachModule: CoachModule,
    internal val workoutSessionSetService: WorkoutSessionSetService,
    internal val workoutSessionRepService: WorkoutSessionRepService,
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
    /**
     * Stays null until assigned from outside this class; while null, savePrimaryMetricSettings
     * saves nothing and getPlacementHint returns null.
     */
    internal var exerciseDefinition: Exercise.ExerciseDefinition? = null

    /**
     * Once true, initRecording only rebuilds the top bar and skips all loading, so repeated
     * composition does not subscribe to the workout item twice.
     */
    var init by mutableStateOf(false)
        internal set
    var goal by mutableStateOf(Goal.Open)
        internal set
    internal var availableVmpMetricsForExercise by mutableStateOf<List<VmpMetric>>(listOf())
    var repBasedMetrics by mutableStateOf<List<VmpMetric>>(listOf())
        internal set
    var selectedSetToEdit by mutableStateOf<WorkoutSessionSet?>(null)
        internal set
    var selectedRepToEdit by mutableStateOf<WorkoutSessionRep?>(null)
        internal set
    var isExertionEnabled by mutableStateOf(false)
        internal set
    var showSensorPlacement by mutableStateOf(true)
        internal set

    /**
     * Default rate used until setSpeechRates is called; that call changes this field, the speech
     * engine and the stored preference together.
     */
    var speechRate by mutableStateOf(2f)

    /**
     * Held as a plain MutableState rather than a delegated property, so callers read and write it
     * through value.
     */
    var requestVideoCameraPermissions: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The returned flow is tied to the caller's scope, so its lifetime follows that scope and not
     * viewModelScope.
     */
    fun anyUnconnectedSensors(scope: CoroutineScope): StateFlow<Boolean> =
        sensorService.anyUnconnectedSensors(scope)

    /**
     * Order matters here: the unit system is resolved first, then the sensor job is restarted,
     * then the workout item subscription starts, and only after that are sensors initialised and
     * the top bar set.
     */
    suspend fun initRecording(
        navController: NavController,
        deviceType: DeviceType,
        workoutItemId: Long,
        isLightMode: Boolean,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope,
    ) {
        if (init) {
            recordingSetupTopBar()
            return
        }

        this.navController = navController
        this.deviceType = deviceType

        // join suspends initRecording until isMetricUnitSystem is assigned on the main dispatcher,
        // so every later step sees the final value; the lookup itself runs on IO.
        viewModelScope.launch(Dispatchers.Main) {
            val metricUnitSystem =
                async(Dispatchers.IO) { MetricValueLookup(this@RecordingViewModel)(this) }
            this@RecordingViewModel.isMetricUnitSystem =
                metricUnitSystem.await()
        }.join()

        restartSensorInformationJobIfNeeded()

        // The handler is built once and captures the sheet state and scope, and each successful
        // response of the workout item request is passed to it.
        val workoutItemHandler = InitRecordingWorkoutItemHandler(this, sheetState, scope)
        observableServiceRequest(
            request = WorkoutItemFlowSupplier(this, workoutItemId),
            successResponse = { workoutItem -> workoutItemHandler(workoutItem) },
        )

        sensorInit(isLightMode)
        recordingSetupTopBar()
    }

    /**
     * Entry point for the UI; it forwards to setSpeechRates unchanged.
     */
    fun onSpeechRateSelected(speechRate: Float) {
        setSpeechRates(speechRate = speechRate)
    }

    fun setSpeechRates(speechRate: Float) {
        this.speechRate = speechRate
        // When no speech engine exists, the rate is still stored in the field and persisted, so it
        // can be applied later.
        textToSpeech?.setSpeechRate(speechRate)
        // Persisting runs asynchronously, so the field and engine change at once while the stored
        // value follows.
        viewModelScope.launch {
            dataStoreManager.setTextToSpeechRate(speechRate)
        }
    }

    fun onAthleteClick(
        user: User,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        // Both lookups happen before any flag changes. Clicking the athlete who is already
        // selected finds the same component twice, so it is set false and then true again and
        // stays selected. An unknown user leaves no component selected.
        val oldSelected = trainingComponent.find { it.selected }
        val newSelected = trainingComponent.find { it.athlete == user }

        oldSelected?.selected = false
        newSelected?.selected = true

        // Set choice for the new athlete: the Active set if any; otherwise the lowest-id set that
        // is not Completed; otherwise the last set. Example: ids 3 Completed, 1 Completed, 2 in
        // another state give set 2. An empty sets list reaches last(), which throws
        // NoSuchElementException.
        newSelected?.workoutSession?.let { workoutSession ->
            onSetSelected(
                workoutSession.sets.find { set ->
                    set.state == SetState.Active.value
                } ?: workoutSession.sets.sortedBy { it.id }.firstOrNull {
                    it.state != SetState.Completed.value
                } ?: workoutSession.sets.last()
            )
            // selectedSet is read after onSetSelected, so it reflects the set just chosen. The
            // active and feedback-view sets both point to it, and adviceSet becomes the first
            // Advice set or null.
            selectedSet?.let { set ->
                activeSet = set
                adviceSet =
                    workoutSession.sets.find { set ->
                        set.state == SetState.Advice.value
                    }
                feedbackViewSet = set
            }

            // Every known sensor is reconfigured against the newly selected session, not only
            // connected ones.
            for(sensor in sensorService.getAllSensors()) {
                setupSensor(sensor, workoutSession)
            }

            session1RMUpdate(
                trainingComponent = newSelected,
                sheetState = sheetState,
                scope = scope
            )

            // Runs last so the component is refreshed after the set and sensor changes above.
            updateTrainingComponentOfSession(session = workoutSession)
        }
    }

    fun onNavigateToTrainingDataDetail(workoutSession: WorkoutSession) {
        viewModelScope.launch(Dispatchers.Main) {
            // The route is the analysis route followed by a slash and the session id, for example
            // the route plus "/42" for session 42.
            navController.navigate(TrainingScreens.TrainingDataAnalysis.route + "/${workoutSession.id}")
        }
    }

    fun navigateUp() {
        navController.navigateUp()
    }

    fun hideSensorPlacement() {
        showSensorPlacement = false
    }

    /**
     * True as soon as at least one sensor is in connectedSensors.
     */
    fun isConnected() = connectedSensors.isNotEmpty()

    /**
     * Returns true only when no set in any athlete's session is in the Completed state; components
     * without a session add no sets.
     */
    fun anySetDone() =
        trainingComponent.flatMap { trainingComponent ->
            trainingComponent.workoutSession?.sets.orEmpty()
        }.none {
            it.state == SetState.Completed.value
        }

    /**
     * The EXERTION sheet hands the raw value to runUserInputAfterHide. Every other sheet treats
     * value as a keypad key that edits bottomSheetInput, a decimal string capped at 2000 with at
     * most two decimals, or as a flywheel plate key.
     */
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
                    runUserInputAfterHide(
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
                        // A lone "0" ignores another zero, which prevents inputs like "00".
                        if(bottomSheetInput.length == 1 && bottomSheetInput == "0") return
                        // The pattern matches a dot followed by two digits, meaning two decimals
                        // are already typed. Example: "12.5" plus "0" gives "12.50", but a further
                        // key is rejected because ".50" matches.
                        val pattern = "\\.\\d\\d"
                        val regex = pattern.toRegex()

                        // The cap is checked on the would-be result. "200" plus "0" gives 2000 and
                        // is accepted, while "2000" plus "0" gives 20000 and is rejected.
                        if(!regex.containsMatchIn(bottomSheetInput)
                            && (bottomSheetInput + value).toDouble() <= 2000 ) {
                            bottomSheetInput += value
                        }
                    }
                    "." -> {
                        // A leading dot becomes "0.", and a second dot is never appended.
                        if(bottomSheetInput.isEmpty()) {
                            bottomSheetInput = "0$value"
                            return
                        }
                        if(!bottomSheetInput.contains(".")) {
                            bottomSheetInput += value
                        }
                    }
                    "enter" -> viewModelScope.launch(Dispatchers.IO) {
                        // Confirms the input on IO, passing both conversion functions so the
                        // helper can turn the typed value into server units.
                        hideBottomSheetAfterInput(
                            sheetState,
                            scope,
                            selectedTrainingComponent,
                            this@RecordingViewModel,
                            getServerCompatibleOneRepMaxValue,
                            getServerCompatibleLoadValue
                        )
                    }
                    "backspace" -> {
                        // Without plates, backspace drops one character, and on an empty string it
                        // stays empty. With one plate, both the list and the input are cleared.
                        // With more plates, the last plate is removed and the input shows the sum
                        // of the remaining plate values; for example, values 10, 25 and 50 become
                        // "35".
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
                        // A key that maps to a flywheel plate is added only while fewer than six
                        // plates are listed, and the input then shows the integer sum of their
                        // values. Any other key is treated as a digit.
                        getFlywheelPlateInertia(value)?.let { newValue ->
                            if (flywheelInertiaLoadList.size < 6) {
                                flywheelInertiaLoadList.add(newValue)
                                var sum = 0
                                flywheelInertiaLoadList.forEach { sum += it.value }
                                bottomSheetInput = sum.toString()
                            }
                        } ?: run {
                            // A digit replaces a lone "0", so "0" then "5" gives "5". Otherwise it
                            // is appended only if the result stays at or below 2000 and two
                            // decimals are not already present. Example: "19.99" plus "9" is
                            // 19.999, which is under the cap but rejected by the pattern.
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

    /**
     * The storage key is derived by getKey from the current exercise definition and the stored
     * primary metric keys, and the selected metric's key is saved under it.
     */
    private fun savePrimaryMetricSettings() {
        if (exerciseDefinition != null) {
            viewModelScope.launch {
                val selectedKey = selectedMetricData.key
                val key = getKey(exerciseDefinition!!, dataStoreManager.primaryMetricKeys)
                dataStoreManager.setPrimaryMetric(key, selectedKey)
            }
        }
    }

    /**
     * The in-memory selection changes immediately, and the persisted choice is written in the
     * background.
     */
    fun onSelectedMetricChange(metricData: VmpMetric) {
        selectedMetricData = metricData
        savePrimaryMetricSettings()
    }

    fun onSetSelectedToEdit(
        set: WorkoutSessionSet,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        // The set and the EDIT_SET drawer content are assigned inside the block given to
        // showAfterTime, not before the call.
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
        // Same pattern as set editing, but it stores the rep and switches to EDIT_REP.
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
        // Does nothing when no training component is selected; otherwise the action runs on IO
        // against the selected component.
        trainingComponent.find { it.selected }?.let {
            viewModelScope.launch(Dispatchers.IO) {
                runSetOrRepActionAfterHide(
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
        // runBlocking makes the caller wait until the delete request completes. Only a success
        // callback is given here, so the session update runs only after a successful delete.
        runBlocking {
            oneShotServiceRequest(
                request = DeleteSetRequest(this@RecordingViewModel, set)::invoke,
                successResponse = { deleted ->
                    removeSetAndUpdateSession(this@RecordingViewModel, workoutSession, set, deleted)
                }
            )
        }
    }

    override fun onRepDeleted(rep: WorkoutSessionRep, workoutSession: WorkoutSession) {
        // The set is matched by the id of the rep's target set. If no set matches, nothing
        // changes; otherwise the rep is removed from the in-memory list before the handler runs.
        workoutSession.sets.find { set ->
            set.id == rep.workoutSet.target.id
        }?.let { set ->
            set.reps.remove(rep)
            runBlocking {
                RepDeletedHandler(
                    set,
                    this@RecordingViewModel,
                    rep,
                    workoutSession
                )(this)
            }
        }
    }

    /**
     * Runs a request of the split rep-delete handler as this view model's one-shot service request.
     */
    internal fun <V> oneShotRequest(
        request: suspend () -> Result<V, ErrorInformation>,
        successResponse: suspend (V) -> Unit
    ) = oneShotServiceRequest(request = request, successResponse = successResponse)

    override fun sessionUpdate(workoutSession: WorkoutSession, setActiveSetSelected: Boolean) {
        // The session is saved first, then its template sets are updated with the current coach,
        // and both finish before the component refresh below.
        runBlocking {
            workoutSessionService.update(workoutSession)
            workoutSessionService.updateTemplateSets(
                workoutSession,
                null,
                coachModule.provideCoach()
            )
        }
        // Clearing both edit selections afterwards keeps the edit sheets from showing an item from
        // before the update.
        updateTrainingComponentOfSession(workoutSession, setActiveSetSelected = setActiveSetSelected)
        selectedSetToEdit = null
        selectedRepToEdit = null
    }


    /**
     * The Done, Add and Close actions read sheetState and sheetScope only when tapped;
     * checkNotNull throws IllegalStateException if either is null at that moment.
     */
    override fun topBarAction(): BaseTopBarAction? =
        when (bottomDrawerContent) {
            // Metric selection opened for text-to-speech has no confirm action; any other source
            // gets a Done icon that saves the selection.
            METRIC_SELECTION ->
                when (metricSelectionSource) {
                    MetricSelectionSource.TextToSpeech -> null
                    else -> IconTopBarAction(
                        Icons.Rounded.Done,
                        true,
                        StayOnPageSync {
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
                    true,
                    StayOnPageSync {
                        // In the edit feedback view the Add icon opens metric selection for
                        // editing feedback. During video recording it stops the recording first
                        // and then opens selection for video feedback.
                        if(bottomDrawerContent == EDIT_FEEDBACKVIEW) {
                            onMetricSelectionOpen(
                                metricSelectionSource =  MetricSelectionSource.EditFeedback,
                                sheetState = checkNotNull(sheetState),
                                scope = checkNotNull(sheetScope)
                            )
                        } else {
                            stopRecording()
                            onMetricSelectionOpen(
                                metricSelectionSource = MetricSelectionSource.VideoFeedback,
                                sheetState = checkNotNull(sheetState),
                                scope = checkNotNull(sheetScope)
                            )
                        }

                    }
                )
            else -> null
        }

    /**
     * Ignores the context and returns the key of viewTitle.
     */
    override fun viewTitle(context: Context) = viewTitle.key

    override fun navigateUpAction() =
        when (bottomDrawerContent) {
            METRIC_SELECTION -> IconTopBarAction(
                Icons.Rounded.Close,
                true,
                StayOnPageSync {
                    onMetricSelectionClose(checkNotNull(sheetState), checkNotNull(sheetScope))
                }
            )
            // Closing the active feedback view or video recording first finishes the set without
            // restarting video. The edit feedback view only closes.
            EDIT_FEEDBACKVIEW, RecordingBottomSheetContent.VIDEO_RECORDING, RecordingBottomSheetContent.ACTIVE_FEEDBACKVIEW ->
                IconTopBarAction(
                    Icons.Rounded.Close,
                    true,
                    StayOnPageSync {
                        if(bottomDrawerContent == EDIT_FEEDBACKVIEW) {
                            closeFeedbackView(checkNotNull(sheetState), checkNotNull(sheetScope))
                        } else {
                            finishSet(restartVideo = false)
                            closeFeedbackView(checkNotNull(sheetState), checkNotNull(sheetScope))
                        }

                    }
                )
            else -> NavigateUpTopBarAction(
                navigation = NavigateUpAsync {
                    // The default back action saves the selected athlete's session, if there is
                    // one, and resets the sensor mode during asynchronous navigation.
                    trainingComponent.find { it.selected }?.workoutSession?.let { session ->
                        workoutSessionService.update(session)
                    }
                    resetSensorMode()
                }
            )
        }

    /**
     * Clearing the drawer content makes the alert the only overlay shown.
     */
    fun showAlert(permissionAlert: Alert) {
        setAlert(permissionAlert)
        setDrawerContent(null)
    }

    fun hideAlert() {
        setAlert(null)
    }

    fun setRequestVideoCameraPermission(value: Boolean) {
        requestVideoCameraPermissions.value = value
    }

    /**
     * Placement text is chosen by exercise type and then equipment. Jump types instead choose by
     * the API version of the first entry in sensorProperties. Any other combination, a missing
     * definition, or no sensor property yields null.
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
     * Reports availability for every value, including null.
     */
    override fun checkAvailability(value: Int?) = true

    /**
     * Shows an alert that not all selected athletes were found; confirming or dismissing it navigates back
     */
    internal fun onAlertShow() {
        setAlert(Alert(
            title = "Athlete not found",
            detail = "We couldn't find all selected athletes for this workout. Please navigate back and try again.",
            confirmButtonContent = AlertButtonContent("Ok", false) {
                // Both buttons navigate up before clearing the alert, so the screen is left
                // whichever way the alert is closed.
                navController.navigateUp()
                hideAlert()
            },
            dismissAction = {
                navController.navigateUp()
                hideAlert()
            }
        ))
    }

    companion object {
        /**
         * simpleName is nullable, so this tag is a String? value.
         */
        internal val TAG = RecordingViewModel::class.simpleName
    }
}
