/*
 * Turns repetition events from one or two bar sensors into workout reps for the set in progress,
 * and finishes that set either on request or after a quiet timeout. sensorInit starts one listener
 * per connected sensor, and those listeners share repBuffer and repWLBuffer. waitBeforeSecondRep
 * waits briefly for a second sensor's rep, then hands off to handleValidConcentric. That method
 * applies rep rejection, maps the buffered data into a WorkoutSessionRep, appends it to
 * repsOfActiveSetInTraining and feedbackViewSet, speaks the chosen metric and checks the set's end
 * condition. finishSet moves the collected reps into the session's active set and completes the
 * set through WorkoutSetScheme. It then refreshes the selected TrainingComponent and swaps the
 * running rep timer for the pause timer. exercise must be set through initRecordRepsViewModel, and
 * a TrainingComponent must be selected, before the load helpers or finishSet are used.
 */
package com.welvovel.training.views.recording

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.example.app_state.AppState
import com.example.ui.theming.FlyWheelPlateInertia
import com.google.gson.Gson
import com.welvovel.core.coach.CoachModule
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.sensor.BarbellPlacement
import com.welvovel.core.sensor.Sensor
import com.welvovel.core.sensor.SensorDataPointUtils
import com.welvovel.core.sensor.SensorService
import com.welvovel.core.sensor.math.VMPMath
import com.welvovel.core.sensor.math.Vector
import com.welvovel.core.sensor.math.invert
import com.welvovel.core.sensor.math.normalize
import com.welvovel.core.sensor.math.slerp
import com.welvovel.core.sensor.math.times
import com.welvovel.core.sensor.model.Mode
import com.welvovel.core.sensor.model.Repetition
import com.welvovel.core.sensor.model.SensorEvent
import com.welvovel.core.sensor.model.sensorDto.Datapoint
import com.welvovel.core.sensor.model.sensorDto.RepetitionEvent
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.User
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.features.common.data.Function
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.Units
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.calculateRepComplexData
import com.welvovel.features.common.data.convertRoundingToDigits
import com.welvovel.features.common.data.getBaseMetric
import com.welvovel.features.common.data.getLoadingMetric
import com.welvovel.features.common.data.getPropertyByMetric
import com.welvovel.features.common.data.input
import com.welvovel.features.common.data.getOutputUnit
import com.welvovel.features.common.data.output
import com.welvovel.features.common.data.roundTo
import com.welvovel.features.common.domain.services.AccountService
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutSessionService
import com.welvovel.features.common.domain.services.WorkoutSessionSetService
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.utils.hideAfterTime
import com.welvovel.features.common.utils.showAfterTime
import com.welvovel.features.common.views.camera.CameraRecordingViewModel
import com.welvovel.features.common.views.camera.RepVideoFileDescription
import com.welvovel.features.common.views.camera.VideoCutter
import com.welvovel.features.common.workoutHandler.WorkoutSetScheme
import com.welvovel.resources.common.toDoubleDecimal
import com.welvovel.resources.common.gravitation
import dagger.hilt.android.qualifiers.ApplicationContext
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Base64
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield

/**
 * Abstract base view model. The shared services go to CameraRecordingViewModel, and this class
 * keeps the workout session, set, account and coach services for completing sets and adjusting
 * loads.
 */
abstract class RecordRepsViewModel(appState: AppState,
                                   dataStoreManager: DataStoreManager,
                                   @ApplicationContext context: Context,
                                   sensorService: SensorService,
                                   userService: UserService,
                                   private val workoutSessionService: WorkoutSessionService,
                                   private val workoutSessionSetService: WorkoutSessionSetService,
                                   private val accountService: AccountService,
                                   private val coachModule: CoachModule,
                                   groupService: GroupService) : CameraRecordingViewModel(
    appState = appState, sensorService = sensorService, dataStoreManager = dataStoreManager,
    userService = userService, context = context, groupService = groupService
) {

    companion object {
        /**
         * Tag used by every Log call in this class.
         */
        internal val TAG = RecordRepsViewModel::class.simpleName
    }

    /**
     * rejectedReps of this state sets how many counted concentric events handleValidConcentric
     * discards before it keeps reps. With rejectedReps = 1, the first event is dropped and the
     * second becomes rep 1.
     */
    var rejectRepState: MutableState<RejectRepStates> = mutableStateOf(RejectRepStates.NoRep)
        protected set
    /**
     * Delay used by finishSetAfterTimeoutReached, multiplied by 1000 there. It starts five seconds
     * below the parent's endVideoResetTimeoutSeconds, so a value of 20 there gives a 15 s wait
     * before the set is finished automatically.
     */
    var endSetTimeoutSeconds: Long = endVideoResetTimeoutSeconds - 5
    var previousBottomDrawerContent by mutableStateOf<RecordingBottomSheetContent?>(null)
        protected set
    /**
     * Written only by setDrawerContent in this class: feedback and video contents give
     * FeedbackView, metric selection gives MetricSelection, and anything else gives Recording.
     */
    protected var viewTitle by mutableStateOf<ViewTitle>(ViewTitle.Recording)
    var loadDrawerContentText by mutableStateOf("")
    var selectedMetricData by mutableStateOf<VmpMetric>(VmpMetric.Velocity)
    /**
     * Holds the datapoints of the last concentric rep that mapConcentricRepToWorkoutSessionRep
     * produced. It stays null until the first rep is mapped.
     */
    var lastValidConcentricDatapoints by mutableStateOf<List<Datapoint>?>(null)

    /**
     * Re-queried from the sensor service on every access, so each read reflects the current
     * connected and connecting sensors.
     */
    override val connectedSensors: List<Sensor>
        get() {
            return sensorService.getSensorConnectedAndConnecting()
        }

    /**
     * Stores the text before switching the drawer, so the LOAD content has its text available when
     * setDrawerContent updates the title and top bar.
     */
    fun openLoadDrawerContent(contentText: String) {
        loadDrawerContentText = contentText
        setDrawerContent(RecordingBottomSheetContent.LOAD)
    }

    /**
     * Replaces sheetState and sheetScope only for the feedback, video and metric-selection
     * contents. Every other content, including null, keeps the previously stored sheet handles and
     * only resets the title to Recording. The top bar is refreshed in all cases.
     */
    fun setDrawerContent(content: RecordingBottomSheetContent?, sheetState: ModalBottomSheetState? = null, sheetScope: CoroutineScope? = null) {
        bottomDrawerContent = content

        when (content) {
            RecordingBottomSheetContent.ACTIVE_FEEDBACKVIEW, RecordingBottomSheetContent.VIDEO_RECORDING, RecordingBottomSheetContent.EDIT_FEEDBACKVIEW-> {
                viewTitle = ViewTitle.FeedbackView
                this.sheetState = sheetState
                this.sheetScope = sheetScope
            }
            RecordingBottomSheetContent.METRIC_SELECTION-> {
                viewTitle = ViewTitle.MetricSelection
                this.sheetState = sheetState
                this.sheetScope = sheetScope
            }
            else -> viewTitle = ViewTitle.Recording
        }

        recordingSetupTopBar()
    }

    // Only updates the top bar while the recording screen is shown
    fun recordingSetupTopBar() {
        if (navController.currentBackStackEntry?.destination?.label == TrainingScreens.Recording.route) {
            super.setupTopBar()
        }
    }

    /**
     * Does nothing unless setDrawerContent has stored both a sheet state and a scope. Otherwise it
     * launches the hide on the IO dispatcher.
     */
    fun hideBottomSheet() {
        if(sheetState != null && sheetScope != null){
            viewModelScope.launch(Dispatchers.IO) {
                hideAfterTime(sheetState!!, sheetScope!!, action = {})
            }
        }
    }

    /**
     * Clears the text input and removes every FlyWheelPlateInertia value from the load list, which
     * leaves the list empty because it can only hold those values.
     */
    fun resetBottomSheetInput() {
        bottomSheetInput = ""
        flywheelInertiaLoadList.removeAll(FlyWheelPlateInertia.entries.toTypedArray())
    }

    /**
     * Cancels the previous listener job first, so reps are not handled twice by old and new
     * listeners. The listeners are launched as children of the new job, so cancelling
     * sensorListentoRepsJob stops all of them. The sensor list is a snapshot taken when the job
     * starts.
     */
    fun sensorInit(isLightMode:Boolean) {
        sensorListentoRepsJob?.cancel()
        sensorListentoRepsJob = viewModelScope.launch {
            connectedSensors.apply {
                Log.i(TAG, this.joinToString())
            }.forEach {
                // Each sensor's rep state is reset before its listener starts, so a new listener
                // begins from a clean state.
                it.resetSensorRepState()
                listenToRepEvents(this, it, isLightMode)
            }
        }
    }

    /**
     * Read by the load, one-rep-max and server-conversion helpers. Accessing it before
     * initRecordRepsViewModel throws UninitializedPropertyAccessException.
     */
    lateinit var exercise: Exercise


    /**
     * Must be called before any helper that reads exercise.
     */
    fun initRecordRepsViewModel(exercise: Exercise) {
        this.exercise = exercise
    }

    /**
     * Parent job of all per-sensor listeners started by sensorInit.
     */
    var sensorListentoRepsJob: Job? = null
    /**
     * The pending automatic finishSet. Each handled rep cancels it and starts a new one, so the
     * timeout counts from the most recent rep.
     */
    private var setEndTimerJob: Job? = null

    /**
     * When null, speakSelectedMetric produces no speech.
     */
    var textToSpeech: TextToSpeech? = null


    /**
     * Decides the video path versus the training path in handleValidConcentric and finishSet.
     * VIDEO_RECORDING means reps are used to cut video, not to drive the set timers.
     */
    var bottomDrawerContent by mutableStateOf<RecordingBottomSheetContent?>(null)
        protected set

    /**
     * Polling jobs of waitBeforeSecondRep and waitSecondWLRep. Each start cancels the previous
     * one, so at most one of each kind runs.
     */
    private var waitForSecondRepTimer: Job? = null
    private var waitForSecondWLRepTimer: Job? = null

    // Properties used for connecting to repetition events of measurement service
    internal var repBuffer: MutableMap<Sensor, RepMetrics> = mutableMapOf()
    /**
     * Weightlifting eccentric data per sensor. addWeightliftingEccentricToCurrentConcentricRep
     * clears it only after it has produced data.
     */
    internal var repWLBuffer: MutableMap<Sensor, RepMetrics> = mutableMapOf()

    // Bottom Sheet properties
    var sheetState: ModalBottomSheetState? by mutableStateOf(null)
    var sheetScope: CoroutineScope? by mutableStateOf(null)
    var bottomSheetInput by mutableStateOf("")
    var bottomSheetInputPlaceHolder by mutableStateOf("")
    /**
     * Passed to every unit conversion below, and to WorkoutSetScheme calls, to choose between
     * metric and imperial output.
     */
    var isMetricUnitSystem by mutableStateOf(true)
        protected set
    /**
     * Mute disables spoken feedback. Any other metric is read from each newly handled rep.
     */
    var selectedTextToSpeechMetric by mutableStateOf<VmpMetric>(VmpMetric.Mute)
    /**
     * Message from checkSetEndCondition after the latest rep, or null while no end condition is
     * met. finishSet clears it.
     */
    var repCountReachedText by mutableStateOf<String?>(null)

    var currentLoad by mutableStateOf(0.0)
        protected set

    /**
     * neverEqualPolicy makes every assignment notify observers, even when the new list equals the
     * old one. The code always acts on the first entry whose selected flag is true.
     */
    var trainingComponent by mutableStateOf(emptyList<TrainingComponent>(), neverEqualPolicy())
        internal set

    var trainingState by mutableStateOf(TrainingState.StandBy)
    /**
     * Ensures trainingState moves to Started only once per set, at the first counted rep outside
     * video mode. finishSet resets it.
     */
    private var trainingInAction by mutableStateOf(false)

    /**
     * Reps collected for the set in progress. Each change assigns a fresh copy of the list, and
     * neverEqualPolicy makes that assignment always notify. finishSet moves the reps into the
     * active set and empties this list.
     */
    var repsOfActiveSetInTraining by mutableStateOf(emptyList<WorkoutSessionRep>(), neverEqualPolicy())

    /**
     * The rep produced by the latest handled concentric. Video path data and weightlifting
     * eccentric data are written onto this object afterwards.
     */
    private var currentConcentricRep by mutableStateOf<WorkoutSessionRep?>(null, neverEqualPolicy())

    /**
     * Number of accepted reps in the current set. It is also used as each rep's order, and
     * finishSet resets it to 0.
     */
    private var repCounter by mutableStateOf(0)
    /**
     * Counts every valid concentric event, including rejected ones, so it can be compared with
     * rejectedReps. finishSet resets it to 0.
     */
    internal var repRejectionCounter by mutableStateOf(0)

    /**
     * The set being trained. WorkoutSetScheme results and updateTrainingComponentOfSession replace
     * it.
     */
    var activeSet by mutableStateOf<WorkoutSessionSet?>(null, neverEqualPolicy())
    /**
     * Receives each new rep for live feedback. finishSet sets it to null, then to the completed
     * set.
     */
    var feedbackViewSet by mutableStateOf<WorkoutSessionSet?>(null, neverEqualPolicy())
    var selectedSet by mutableStateOf<WorkoutSessionSet?>(null)
        private set
    /**
     * The session's set whose state is Advice, refreshed after set completion and session updates.
     * useAdviceAsActiveSet reads its load.
     */
    var adviceSet by mutableStateOf<WorkoutSessionSet?>(null, neverEqualPolicy())

    var sessionCompleted by mutableStateOf(false)

    var differenceAdviceToCurrent by mutableStateOf<Double>(0.0, neverEqualPolicy())


    /**
     * Set by setRejectDistanceThreshold. It either takes the user's value or falls back to the
     * exercise's own threshold.
     */
    var rejectedDistanceThreshold by mutableStateOf<Double>(0.3)// Known as jump_height
        internal set

    /**
     * Polled in 100 ms steps by waitBeforeSecondRep. With 800, the timeout branch runs on the
     * eighth pass, after about 700 ms of delays.
     */
    internal var waitForSecondRepTimeoutMillis: Long = 800L

    // Metrics List for Feedbackview //
    var selectedFBVMetrics by mutableStateOf(emptyList<VmpMetric>())
    /**
     * Metrics checked when feedbackViewType is Video. selectedFBVMetrics is checked for Active. A
     * chart function in either list triggers the computation of visual rep data.
     */
    var selectedVFBVMetrics by mutableStateOf(emptyList<VmpMetric>())
    /**
     * Starts as Edit. With Edit, handleValidConcentric computes no chart data.
     */
    protected var feedbackViewType by mutableStateOf<FeedbackViewType>(FeedbackViewType.Edit)
    /**
     * Chart data for the latest rep. It is left unchanged when no chart metric is selected or the
     * calculation fails.
     */
    var feedbackViewRepComplexVisualData by mutableStateOf<RepComplexVisualData?>(null)

    // Weights
    var flywheelInertiaLoadList = mutableStateListOf<FlyWheelPlateInertia>()

    // Timer values
    var timeSinceLastRep by mutableStateOf(Time())
    /**
     * Reset at every handled rep, so the rep timer shows the time since the last rep rather than
     * since the set started.
     */
    private var startTimeOfRep by mutableStateOf(0L)
    private var timeElapsed by mutableStateOf(0L)
    private var seconds by mutableStateOf(0)
    private var minutes by mutableStateOf(0)
    private var milliSeconds by mutableStateOf(0)

    /**
     * Start while a set is being trained. finishSet sets it back to Stop.
     */
    private var timerStateRep: TimerState by mutableStateOf(
        TimerState.Stop)

    /**
     * Bound to the main looper, so the runnable updates Compose state on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Converts elapsed milliseconds into a Time. For example, 125340 ms gives 125 s, which becomes
     * 2 minutes and 5 seconds, and (340 / 100) = 3 in milliSeconds, which is a count of tenths of
     * a second.
     */
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            if (timerStateRep == TimerState.Start) {
                timeElapsed = System.currentTimeMillis() - startTimeOfRep
            }
            seconds = (timeElapsed / 1000).toInt()
            minutes = seconds / 60
            seconds = seconds % 60
            milliSeconds = ((timeElapsed % 1000) / 100).toInt()
            timeSinceLastRep = Time(minutes, seconds, milliSeconds)

            // Reposts itself with no delay, so it runs on every main-loop pass until
            // removeCallbacks(runnable) in finishSet or onCleared.
            handler.postDelayed(this, 0L)
        }
    }

    // Pause timer values
    var timeSinceLastSet by mutableStateOf(Time())
        private set
    /**
     * Set when finishSet completes a set, so the pause timer counts from that moment.
     */
    private var startTimeOfPause by mutableStateOf(0L)
    private var timeElapsedOfPause by mutableStateOf(0L)
    private var secondTime by mutableStateOf(0L)
    private var pauseSeconds by mutableStateOf(0)
    private var pauseMinutes by mutableStateOf(0)

    /**
     * Start between sets. The first counted rep of the next set moves it back to Stop.
     */
    private var timerStateSet: TimerState by mutableStateOf(
        TimerState.Stop)

    private val pauseHandler = Handler(Looper.getMainLooper())
    /**
     * Same conversion as the rep timer, but in whole seconds only. For example, 75000 ms shows 1
     * minute, 15 seconds and 0 in the last field.
     */
    private val pauseRunnable: Runnable = object : Runnable {
        override fun run() {
            if (timerStateSet == TimerState.Start) {
                timeElapsedOfPause = System.currentTimeMillis() - startTimeOfPause
            }
            pauseSeconds = (timeElapsedOfPause / 1000).toInt()
            pauseMinutes = pauseSeconds / 60
            pauseSeconds = pauseSeconds % 60
            timeSinceLastSet = Time(pauseMinutes, pauseSeconds,0)
            pauseHandler.postDelayed(this, 0L)
        }
    }

    /**
     * The outer coroutine first cancels the current end timer, then launches the delay as its
     * child and stores it in setEndTimerJob. If no further rep cancels that child within
     * endSetTimeoutSeconds, finishSet runs from inside it.
     */
    private fun finishSetAfterTimeoutReached(scope: CoroutineScope): Job {
        return scope.launch {
            invalidateEndTimerJob()
            setEndTimerJob = launch {
                delay(endSetTimeoutSeconds * 1000)
                finishSet()
            }
        }
    }

    /**
     * The sheet value is not read. If the video drawer is open, the set is finished first, and the
     * method returns true in every case.
     */
    fun finishSetIfVideoRecordingWasActive(value: ModalBottomSheetValue): Boolean {
        if (bottomDrawerContent == RecordingBottomSheetContent.VIDEO_RECORDING) {
            finishSet()
        }
        return true
    }

    /**
     * With no reps and the video drawer open, the method only stops the recording. Otherwise it
     * blocks the caller until the set is completed. Counters, feedback state and the in-training
     * reps are cleared before setCompleted runs, so they stay cleared even if completion fails and
     * only a log entry is written.
     */
    fun finishSet(restartVideo:Boolean=true) {
        repRejectionCounter = 0
        if (repsOfActiveSetInTraining.isEmpty() && bottomDrawerContent == RecordingBottomSheetContent.VIDEO_RECORDING) {
            invalidateRestartVideoJob()
            invalidateEndTimerJob()
            stopRecording(restartVideo)
        } else {
            invalidateEndTimerJob()
            runBlocking {
                // A selected TrainingComponent with a session is a precondition. Without one, this
                // throws, and the throw leaves runBlocking.
                val selectedWorkoutSession = trainingComponent.find { it.selected }?.workoutSession
                    ?: throw RuntimeException("Critical error: Couldn't find selected trainingComponent or trainingComponent doesn't have workoutSession.")

                repCounter = 0
                feedbackViewSet = null
                repCountReachedText = null


                // Must run before setCompleted, so the completed set already contains the reps
                // gathered during training.
                addRepsToSet(selectedWorkoutSession)
                if(bottomDrawerContent == RecordingBottomSheetContent.VIDEO_RECORDING){
                    invalidateRestartVideoJob()
                    invalidateEndTimerJob()
                    stopRecording(restartVideo)
                }
                runCatching {
                    val scheme =
                        WorkoutSetScheme(workoutSessionService, workoutSessionSetService)
                    scheme.setCompleted(
                        selectedWorkoutSession,
                        coachModule.provideCoach(),
                        isMetricUnitSystem
                    )
                }.onSuccess {
                    updateTrainingComponentOfSession(selectedWorkoutSession)
                    activeSet = it
                    feedbackViewSet = it
                    onSetSelected(it)
                    adviceSet =
                        trainingComponent.find { trcomp -> trcomp.selected }?.workoutSession?.sets?.find { trcomp -> trcomp.state == SetState.Advice.value }

                    trainingState = TrainingState.Finished
                    trainingInAction = false

                    // Stops the rep timer and starts the pause timer from now, so timeSinceLastSet
                    // counts the rest after this set.
                    timerStateRep = TimerState.Stop
                    handler.removeCallbacks(runnable)
                    timerStateSet = TimerState.Start
                    startTimeOfPause = System.currentTimeMillis()
                    pauseHandler.post(pauseRunnable)
                }.onFailure {
                    Log.i(TAG, it.message ?: "No message but failed")
                }
            }
        }
    }

    /**
     * Does nothing while feedbackViewSet is null, for example right after finishSet has cleared
     * it.
     */
    fun addRepToFeedbackViewSet(rep: WorkoutSessionRep) {
        feedbackViewSet?.reps?.add(rep)
    }

    private fun invalidateEndTimerJob() {
        Log.i(TAG, "End Timer")
        setEndTimerJob?.cancel()
    }

    /**
     * Called once the sensor buffer holds the rep, from one or two sensors. It rejects the first
     * rejectedReps events, then counts the rep and maps the buffer into a WorkoutSessionRep. After
     * that it updates the feedback set, speech and end condition, may compute chart data, and
     * restarts the end-of-set timeout. The rep and pause timers are only touched outside video
     * recording.
     */
    internal suspend fun handleValidConcentric(scope: CoroutineScope, repetitionEvent: RepetitionEvent, isLightMode:Boolean) {
        repRejectionCounter++
        if(repRejectionCounter < rejectRepState.value.rejectedReps +1){
            repBuffer = mutableMapOf()
            return
        }
        repCounter++
        Log.i(TAG, "Handle Valid Conncentric: Rep count: $repCounter")
        // While recording video, each rep restarts the parent's video reset timer instead of
        // starting the training timers.
        if (bottomDrawerContent == RecordingBottomSheetContent.VIDEO_RECORDING) {
            invalidateRestartVideoJob()
            scope.startResetVideoTimer()
        } else {
            if (!trainingInAction) {
                trainingState = TrainingState.Started
                trainingInAction = true
            }
            // The rep timer starts only on the first counted rep of a set. Later reps just move
            // its start time further down.
            if (timerStateRep == TimerState.Stop) {
                timerStateRep = TimerState.Start
                startTimeOfRep = System.currentTimeMillis()
                handler.post(runnable)
            }
            timerStateSet = TimerState.Stop
            pauseHandler.removeCallbacks(pauseRunnable)
        }


        // The event must carry a mode, otherwise the !! throws. A null result means the buffer
        // could not be mapped, and later steps skip the rep.
        val mappedRep =
            mapConcentricRepToWorkoutSessionRep(repCounter, repetitionEvent.mode!!)
        currentConcentricRep = mappedRep
        // Runs after currentConcentricRep is assigned, because the video path computed here is
        // written onto that rep.
        if (bottomDrawerContent == RecordingBottomSheetContent.VIDEO_RECORDING) {
            // Save repetition start and endTime into videoCuttingInformation list
            saveVideoCuttingInformationOfRepData(repetitionEvent)
        }
        // Emptied after mapping, so the next rep's data from either sensor starts from an empty
        // buffer.
        repBuffer = mutableMapOf()
        mappedRep?.let { addRepToFeedbackViewSet(it) }
        // The rep with the highest order is taken as the latest one. It is spoken and, inside
        // checkSetEndCondition, used for the drop and cut-off checks.
        val lastRep = feedbackViewSet?.reps?.sortedWith { a, b -> a.order.compareTo(b.order) }
            ?.lastOrNull()
        if(lastRep != null){
            speakSelectedMetric(lastRep)
        }
        feedbackViewSet?.let { repCountReachedText = checkSetEndCondition(it) }

        // The chart data is computed synchronously on the calling coroutine's thread. Failures are
        // swallowed by runCatching, and no data is produced without a workout item or a mapped
        // rep.
        runBlocking {
            val shouldCalcVisualData = when(this@RecordRepsViewModel.feedbackViewType){
                FeedbackViewType.Video-> this@RecordRepsViewModel.selectedVFBVMetrics.any{ it.functions.contains(Function.Chart) }
                FeedbackViewType.Active->this@RecordRepsViewModel.selectedFBVMetrics.any{ it.functions.contains(Function.Chart) }
                else -> false
            }
            if(shouldCalcVisualData){
                runCatching {
                    val workoutItem = this@RecordRepsViewModel.workoutItem
                    if (workoutItem != null) {
                        this@RecordRepsViewModel.feedbackViewRepComplexVisualData =
                            if(mappedRep != null)
                                calculateRepComplexData(
                                    mappedRep,
                                    workoutItem.exercise.target as Exercise,
                                    isLightMode
                                )
                            else
                                null
                    }
                }
            }
        }

        // Every handled rep replaces the pending automatic finish, so the set ends
        // endSetTimeoutSeconds after the last rep.
        finishSetAfterTimeoutReached(scope)
        if (timerStateRep == TimerState.Start) {
            startTimeOfRep = System.currentTimeMillis()
            handler.post(runnable)
        }
    }

    /**
     * Finds the session's set whose state is Active and points every in-training rep at it before
     * they are added. If there is no active set, the reps are not attached anywhere, and the list
     * is still emptied.
     */
    private fun addRepsToSet(selectedWorkoutSession: WorkoutSession) {

        val activeSet = selectedWorkoutSession.sets.find {it.state == SetState.Active.value }
        if(activeSet != null){
            repsOfActiveSetInTraining.forEach { it.workoutSet.target = activeSet }
            // The active set's reps are replaced by the in-training list, not appended to; reps
            // already stored during the set (a rep edited before the set finished) are reloaded
            // by reset and not added twice.
            activeSet.reps.reset()
            activeSet.reps.addAll(repsOfActiveSetInTraining.filter { rep -> activeSet.reps.none { it.id == rep.id } })
        }
        // Assigning an emptied copy, rather than clearing in place, makes the state holder notify
        // observers.
        val reps = repsOfActiveSetInTraining.toMutableList()
        reps.clear()
        repsOfActiveSetInTraining = reps
    }

    private fun mapEccentricRepToWorkoutSessionRep(eccentricRep: Repetition) {

        val reps = repsOfActiveSetInTraining.toMutableList()
        val rep = reps[repCounter]
        rep.eccDistance = eccentricRep.eccDistance?.toDouble() ?: 0.0
        rep.eccDuration = eccentricRep.eccDuration?.toDouble() ?: 0.0
        rep.eccRest = eccentricRep.eccRest?.toDouble() ?: 0.0
        rep.eccVelocity = eccentricRep.eccVelocity?.toDouble() ?: 0.0
        rep.eccVelocityPeak = eccentricRep.eccVelocityPeak?.toDouble() ?: 0.0
        reps[repCounter] = rep

        repsOfActiveSetInTraining = reps
    }

    /**
     * The unit comes only from the exertion target key. The value stays an empty string when the
     * target is null or -1.0. Keys other than RIR, RPE, Drop and CutOff give unit None and an
     * empty value.
     */
    fun getOutputValueUnitPairForExertionTarget(set :WorkoutSessionSet): ValueUnit {
        val exertionTargetVU = ValueUnit(value = "", unit = Units.None)
        val exertionTargetKeyType = set.exertionTargetKey?.let {
            NormativeType.fromType(it)
        }
        when(exertionTargetKeyType){
            NormativeType.RIR -> exertionTargetVU.unit = Units.Rir
            NormativeType.RPE -> exertionTargetVU.unit = Units.Rpe
            NormativeType.Drop -> exertionTargetVU.unit = Units.Percentage
            NormativeType.CutOff -> exertionTargetVU.unit = Units.MeterPerSecond
            else -> {}
        }
        if (set.exertionTarget == null || set.exertionTarget == -1.0) return exertionTargetVU
        when(exertionTargetKeyType){
            NormativeType.RIR -> exertionTargetVU.value = set.exertionTarget!!.toInt().toString()
            // RPE is shown as 10 minus the stored target. For example, a target of 3.0 gives "7",
            // and a RIR target of 2.5 gives "2" because of toInt.
            NormativeType.RPE -> exertionTargetVU.value = (10 - set.exertionTarget!!).toInt().toString()
            NormativeType.Drop -> exertionTargetVU.value = set.exertionTarget?.roundTo(0) ?: ""
            NormativeType.CutOff -> exertionTargetVU.value = set.exertionTarget?.roundTo(2) ?: ""
            else -> {}
        }
        return exertionTargetVU
    }
    /**
     * Returns null when the set has no key or the key is unknown. Otherwise it builds a message
     * from the set and its latest rep by order. An unset repCountTarget counts as 100. RIR needs a
     * target above 0 and RPE a target below 10 before the count is checked. Any other recognized
     * type throws.
     */
    private fun checkSetEndCondition(set: WorkoutSessionSet):String?{
        val setTargetType = NormativeType.fromType(set.exertionTargetKey ?: return null) ?: return null
        val rep = set.reps.sortedWith { a,b-> a.order.compareTo(b.order) }.lastOrNull()

        if (rep == null) {
            Log.e(TAG, "No Rep found, but there should be one")
            return null
        }
        var message: String? = null

        when (setTargetType) {
            NormativeType.Reps -> message = if(set.reps.size >= (set.repCountTarget ?: 100)) "Rep Count Reached" else message
            NormativeType.RIR -> message = if((set.exertionTarget?:-1.0) > 0.0 &&set.reps.size >= (set.repCountTarget ?: 100)) "Rep count reached" else message
            NormativeType.RPE -> message = if((set.exertionTarget?:11.0) < 10.0  && set.reps.size >= (set.repCountTarget ?: 100)) "Rep count reached" else message
            // The drop check compares the latest rep's average velocity drop with the target,
            // which defaults to 1.0. With a target of 20 and a drop of 25, it reports "Velocity
            // drop reached".
            NormativeType.Drop -> message = if((set.exertionTarget?:1.0) < rep.avgVelocityDrop()) "Velocity drop reached" else message
            // For example, a cut-off target of 0.35 and a latest velocity of 0.32 give the cut-off
            // message. With no target, the default of 0.0 only matches velocities at or below
            // zero.
            NormativeType.CutOff -> message = if(rep.velocity <= (set.exertionTarget ?: 0.0)) "Cut off velocity reached" else message
            NormativeType.None -> {}
            else -> throw RuntimeException("Exertion target key for set can't be ${set.exertionTargetKey}")
        }
        return message
    }

    /**
     * Builds the rep from a single buffered sensor or from two merged ones. It encodes the
     * datapoints, maps the metrics by mode and attaches a recent eccentric phase. It then stamps
     * metadata and appends the rep to repsOfActiveSetInTraining. It returns null when the buffer
     * is empty, a needed value is missing or the two sides cannot be merged.
     */
    private fun mapConcentricRepToWorkoutSessionRep(repCount: Int, mode: Mode): WorkoutSessionRep? {
        var concentricRepMetrics: RepMetrics? = null

        // MEASURE CONCENTRIC REP METRICS //
        if (repBuffer.size < 2) {
            // If it's on the right side, rotate right side data for Visual Feedback use
            for (entry in repBuffer) {
                val repData = entry.key
                val concentricRep = entry.value.concentric
                if (repData == null || concentricRep == null) {
                    Log.e(TAG, "Value for sensor or concentric is null")
                    return null
                }
                val placement = repData.barbellPlacement
                // Data from a sensor placed on the right is rotated before use, so single-sensor
                // reps share the orientation used for visual feedback.
                if (placement.value == BarbellPlacement.RIGHT) {
                    concentricRep.datapoints = VMPMath.rotateRepData(concentricRep.datapoints)
                }
                concentricRepMetrics = entry.value
            }
        } else {
            // Entries are ordered by the mean sx of their eccentric datapoints, and entries with
            // no eccentric data sort first. Only the first and last entries are merged, so any
            // entries in between are ignored.
            val sortedRepBuffer = repBuffer.toList().sortedBy { (_, metrics) ->
                metrics.eccentricRep?.datapoints?.map { sdp -> sdp.sx }?.average()
            }

            val firstValue = sortedRepBuffer.firstOrNull()?.second
            val secondValue = sortedRepBuffer.lastOrNull()?.second

            if (firstValue != null && secondValue != null) {
                val firstConcentricRep = firstValue.concentric
                val secondConcentricRep = secondValue.concentric

                if (firstConcentricRep != null && secondConcentricRep != null) {
                    // Calculated mean from both repData regarding the sensor sides

                    val meanCD = VMPMath.mean(
                        firstConcentricRep.duration,
                        secondConcentricRep.duration
                    )
                    // If the mean duration is null, no concentric metrics are built. The eccentric
                    // merge below then has nothing to attach to, and the method returns null.
                    if (meanCD != null) {
                        // Merge the rep data for the SensorDataVisualization
                        val mergedData = mergeRepData(
                            firstConcentricRep.datapoints,
                            secondConcentricRep.datapoints,
                            meanCD
                        )
                        // Timestamps come from the first sensor. Every metric is the mean of both
                        // sides, and the datapoints are resampled by mergeRepData onto the mean
                        // duration.
                        val mergedConcentric = Repetition(
                            repStartTimestampMillis = firstConcentricRep.repStartTimestampMillis,
                            repEndTimestampMillis = firstConcentricRep.repEndTimestampMillis,
                            duration =  meanCD,
                            velocity =  VMPMath.mean(
                                firstConcentricRep.velocity,
                                secondConcentricRep.velocity
                            ),
                            velocityMax =  VMPMath.mean(
                                firstConcentricRep.velocityMax,
                                secondConcentricRep.velocityMax
                            ),
                            velocityMov =  VMPMath.mean(
                                firstConcentricRep.velocityMov,
                                secondConcentricRep.velocityMov
                            ),
                            vMeanProp =  VMPMath.mean(
                                firstConcentricRep.vMeanProp,
                                secondConcentricRep.vMeanProp
                            ),
                            mrfd =  VMPMath.mean(
                                firstConcentricRep.mrfd,
                                secondConcentricRep.mrfd
                            ),
                            powerPeak =  VMPMath.mean(
                                firstConcentricRep.powerPeak,
                                secondConcentricRep.powerPeak
                            ),
                            distance =  VMPMath.mean(
                                firstConcentricRep.distance,
                                secondConcentricRep.distance
                            ),
                            datapoints = mergedData.datapoints.toMutableList(),
                        )
                        concentricRepMetrics = RepMetrics(mergedConcentric, null)
                    }
                    // Merge eccentric rep data if exists
                    val firstEccentricRep = firstValue.eccentricRep
                    val secondEccentricRep = secondValue.eccentricRep
                    if (firstEccentricRep != null && secondEccentricRep != null) {

                        // The merged eccentric phase averages the metrics of both sides but
                        // carries no datapoints.
                        val mergedEccRep =
                            Repetition(
                                duration = VMPMath.mean(
                                    firstEccentricRep.duration,
                                    secondEccentricRep.duration
                                ),
                                repEndTimestampMillis = firstEccentricRep.repEndTimestampMillis,
                                repStartTimestampMillis = firstEccentricRep.repStartTimestampMillis,
                                distance = VMPMath.mean(
                                    firstEccentricRep.distance, secondEccentricRep.distance
                                ),
                                velocity = VMPMath.mean(
                                    firstEccentricRep.velocity, secondEccentricRep.velocity
                                ),
                                velocityMax = VMPMath.mean(
                                    firstEccentricRep.velocityMax, secondEccentricRep.velocityMax
                                ),
                                mrfd = VMPMath.mean(
                                    firstEccentricRep.mrfd, secondEccentricRep.mrfd
                                ),
                                datapoints = mutableListOf<Datapoint>()
                            )

                        concentricRepMetrics?.eccentricRep = mergedEccRep
                    } else {
                        // Reached only when at least one side lacks an eccentric phase, so at most
                        // one of the two assignments actually sets a value.
                        if (firstValue.eccentricRep != null) {
                            if (concentricRepMetrics != null) {
                                concentricRepMetrics.eccentricRep = firstValue.eccentricRep!!
                            }
                        }
                        if (secondValue.eccentricRep != null) {
                            if (concentricRepMetrics != null) {
                                concentricRepMetrics.eccentricRep = secondValue.eccentricRep!!
                            }
                        }
                    }
                }
            }
        }
        // MAP TO WORKOUT SESSION REP //
        if (concentricRepMetrics != null) {
            val cRep = concentricRepMetrics.concentric ?: return null
            lastValidConcentricDatapoints =
                cRep.datapoints
            // The concentric datapoints are packed for this mode, Base64-encoded and stored as a
            // UTF-8 string in the rep's data field.
            val encodedRepData = String(
                Base64.getEncoder().encode(
                    SensorDataPointUtils.zipDataPoints(
                        cRep.datapoints,
                        mode
                    )
                ), StandardCharsets.UTF_8
            )

            val createdAt = Instant.now()

            val concentricRep = when (mode) {


                // For strength and weightlifting, the average power factor is v·(v/t + g). For
                // example, v = 0.5 m/s and t = 0.5 s give 0.5·(1.0 + g).
                Mode.Strength, Mode.Weightlifting -> WorkoutSessionRep(
                    velocity = cRep.velocity?.toDouble() ?: 0.0,
                    velocityMov = cRep.velocityMov?.toDouble() ?: 0.0,
                    velocityPeak = cRep.velocityMax?.toDouble() ?: 0.0,
                    velocityMeanProp = cRep.vMeanProp?.toDouble() ?: 0.0,
                    distance = cRep.distance?.toDouble() ?: 0.0,
                    order = repCount,
                    duration = cRep.duration?.toDouble() ?: 0.0,
                    data = encodedRepData,
                    rfdPeakFactor = cRep.mrfd?.toDouble() ?: 0.0,
                    powerPeakFactor = cRep.powerPeak?.toDouble() ?: 0.0,
                    created = createdAt
                ).apply {
                    powerAvgFactor = velocity * (velocity / duration + gravitation)
                    isValid = true
                }

                // Jump reps carry contact time and RSI. When the sensor reports a peak power of
                // exactly 0, the rep computes its own peak power factor instead.
                Mode.DropJump, Mode.SquatJump, Mode.CounterMovementJump -> {
                    WorkoutSessionRep(
                        distance = cRep.distance?.toDouble() ?: 0.0,
                        duration = cRep.duration?.toDouble() ?: 0.0,
                        velocityPeak = cRep.velocityMax?.toDouble() ?: 0.0,
                        data = encodedRepData,
                        contactTime = cRep.contactTime?.toDouble() ?: 0.0,
                        rsi = cRep.rsi?.toDouble() ?: 0.0,
                        created = createdAt,
                    ).apply {
                        powerPeakFactor = if (cRep.powerPeak == 0.0f) {
                            calcPowerPeakFactor()
                        } else {
                            cRep.powerPeak?.toDouble()
                        }
                        powerAvgFactor = velocity * (velocity / duration + gravitation)
                    }
                }

                // Flywheel reps take force and power figures directly from the sensor. No
                // eccentric data is attached below and no average power factor is derived.
                Mode.FlyWheel -> {
                    WorkoutSessionRep(
                        velocity = cRep.velocity?.toDouble() ?: 0.0,
                        distance = cRep.distance?.toDouble() ?: 0.0,
                        duration = cRep.duration?.toDouble() ?: 0.0,
                        velocityPeak = cRep.velocityMax?.toDouble() ?: 0.0,
                        data = encodedRepData,
                        powerPeakFactor = cRep.powerPeak?.toDouble() ?: 0.0,
                        forceFactor = cRep.force?.toDouble() ?: 0.0,
                        forcePeakFactor = cRep.forcePeak?.toDouble() ?: 0.0,
                        power = cRep.p?.toDouble() ?: 0.0,
                        eccPowerPeakFactor = cRep.eccPowerPeak?.toDouble() ?: 0.0,
                        created = createdAt
                    )
                }

                else -> throw IllegalStateException("Critical Error: SensorMode must be selected.")
            }


            // SET ECCENTRIC
            when (mode) {

                // The eccentric phase is attached only when the gap from its end to this rep's
                // start, divided by 1000, is under 5. For example, a 3000 ms gap gives 3 and is
                // kept, while a 6000 ms gap gives 6 and is not.
                Mode.Strength, Mode.Weightlifting, Mode.CounterMovementJump, Mode.DropJump -> {
                    val lastEccentricRep: Repetition? = concentricRepMetrics.eccentricRep
                    if (lastEccentricRep != null) {
                        val eccRest =
                            (cRep.repStartTimestampMillis - lastEccentricRep.repEndTimestampMillis) / 1000
                        if (eccRest < 5) {
                            concentricRep.eccDistance = lastEccentricRep.distance?.toDouble() ?: 0.0
                            concentricRep.eccDuration = lastEccentricRep.duration?.toDouble() ?: 0.0
                            concentricRep.eccVelocity = lastEccentricRep.velocity?.toDouble() ?: 0.0
                            concentricRep.eccVelocityPeak = lastEccentricRep.velocityMax?.toDouble() ?: 0.0
                            concentricRep.eccRest = eccRest.toDouble()
                            concentricRep.eccRfdPeakFactor = lastEccentricRep.mrfd?.toDouble() ?: 0.0
                        }
                    }
                }

                else -> {}
            }

            // These values overwrite what the constructors set. Each rep gets a new random server
            // id, its order is repCount, and it is linked to activeSet, which may be null at this
            // point.
            concentricRep.apply {
                this.created = Instant.now()
                updatedAt = Instant.now()
                serverId = UUID.randomUUID()
                workoutSet.target = activeSet
                order = repCount
                isValid = true
            }

            // ADD REP TO STATE
            val reps = repsOfActiveSetInTraining.toMutableList()
            reps.add(concentricRep)
            repsOfActiveSetInTraining = reps


            return concentricRep
        }
        return null
    }


    /**
     * Rotates both sides' datapoints and interpolates each onto indices 0 to 100. It then averages
     * each sample, records a bar-length figure per sample and blends the orientations relative to
     * each side's first sample. Finally it rescales the timestamps to the given duration. right
     * must not be empty, because its first datapoint supplies the sensor address for every merged
     * point.
     */
    fun mergeRepData(
        right: List<Datapoint>,
        left: List<Datapoint>,
        duration: Float
    ): MergedDatapoints {
        val metricList = mutableListOf<Float>()
        val sensorAddress = right.first().sensorAddress

        val rotatedRightData = VMPMath.rotateRepData(right)
        val interpolatedRightRepData = VMPMath.interpolate(rotatedRightData, 100)

        val rotatedLeftData = VMPMath.rotateRepData(left)
        val interpolatedLeftRepData = VMPMath.interpolate(rotatedLeftData, 100)
        val mergedData: MutableList<Datapoint> = mutableListOf()
        // Assumes both interpolated rep lists contain 101 datapoints
        for (i in 0..100) {
            val mergedAx = VMPMath.mean(
                interpolatedLeftRepData[i].ax, interpolatedRightRepData[i].ax
            )

            val mergedAy = VMPMath.mean(
                interpolatedLeftRepData[i].ay, interpolatedRightRepData[i].ay
            )


            val mergedAz = VMPMath.mean(
                interpolatedLeftRepData[i].az, interpolatedRightRepData[i].az
            )
            val mergedVz = VMPMath.mean(
                interpolatedLeftRepData[i].vz, interpolatedRightRepData[i].vz
            )
            val mergedTimestamp = VMPMath.mean(
                interpolatedLeftRepData[i].timestamp, interpolatedRightRepData[i].timestamp
            )

            val mergedSx = VMPMath.mean(
                interpolatedLeftRepData[i].sx, interpolatedRightRepData[i].sx
            )

            val mergedSy = VMPMath.mean(
                interpolatedLeftRepData[i].sy, interpolatedRightRepData[i].sy
            )


            val mergedSz = VMPMath.mean(
                interpolatedLeftRepData[i].sz, interpolatedRightRepData[i].sz
            )

            val leftSensorBarPart =
                Vector(
                    interpolatedLeftRepData[i].sx,
                    interpolatedLeftRepData[i].sy - 1.09f,
                    interpolatedLeftRepData[i].sz
                )

            // The bar-end vectors are built from the left and right data, offset ±1.09 in sy.
            // The length of their difference is the bar length recorded for this sample.
            val rightSensorBarPart =
                Vector(
                    interpolatedRightRepData[i].sx,
                    interpolatedRightRepData[i].sy + 1.09f,
                    interpolatedRightRepData[i].sz
                )

            val point = leftSensorBarPart - rightSensorBarPart
            metricList.add(point.length())


            // Each side's quaternion is expressed relative to that side's first sample. Both are
            // normalized and blended halfway with slerp, so the merged orientation starts at the
            // same reference for both sensors.
            val a = interpolatedRightRepData[i].quaternion
            val b = interpolatedLeftRepData[i].quaternion
            val c = interpolatedRightRepData[0].quaternion
            val d = interpolatedLeftRepData[0].quaternion

            val dot = (a * c.invert()).normalize()
            val dot2 = (b * d.invert()).normalize()

            val mergedQuaternion = dot.slerp(dot2, 0.5f)

            // A sample is skipped when any of its averaged values is null.
            if (mergedAx == null || mergedAy == null || mergedAz == null || mergedVz == null
                || mergedTimestamp == null || mergedSx == null || mergedSy == null || mergedSz == null
            ) continue

            mergedData.add(
                Datapoint(
                    sensorAddress,
                    sx = mergedSx,
                    sy = mergedSy,
                    sz = mergedSz,
                    timestamp = mergedTimestamp,
                    vz = mergedVz,
                    ax = mergedAx,
                    ay = mergedAy,
                    az = mergedAz,
                    quaternion = mergedQuaternion
                )
            )
        }
        // Validation check: flag the merge if the bar length deviates too much from the expected length
        val min = metricList.minOrNull() ?: 0f
        val max = metricList.maxOrNull() ?: 0f
        // validation is 1.0 when the shortest or longest bar-length sample differs from 2.18 by
        // more than 0.25. For example, min 2.0 and max 2.3 differ by 0.18 and 0.12, so the result
        // is 0.0.
        val bal = if (Math.max(Math.abs(min - 2.18), Math.abs(max - 2.18)) > 0.25) 1.0 else 0.0
        // Timestamps become evenly spaced fractions of the duration. With a duration of 0.8, index
        // 50 gets 0.4 and index 100 gets 0.8.
        for (index in 0..100) {
            mergedData[index].timestamp = (index / 100f) * duration
        }

        return MergedDatapoints(mergedData, bal)
    }

    fun setRejectRepState(rejectRepState: RejectRepStates) {
        this.rejectRepState.value = rejectRepState
    }

    /**
     * Does nothing when no TrainingComponent is selected. A null or zero value stores -1.0 in the
     * summary and falls back to the exercise's threshold; any other value is stored in both
     * places. Every known sensor is then set up again with the session.
     */
    fun setRejectDistanceThreshold(value: Double?) {
        val workoutSession = trainingComponent.find { it.selected }?.workoutSession
        if (workoutSession != null) {
            if(value != null && value != 0.0){
                ((workoutSession.workoutSummary.target )as WorkoutSummary).distanceThreshold = value
                rejectedDistanceThreshold = value
            } else {
                ((workoutSession.workoutSummary.target )as WorkoutSummary).distanceThreshold = -1.0
                rejectedDistanceThreshold = (((workoutSession.workoutSummary.target )as WorkoutSummary).exercise.target as Exercise).distanceThreshold
            }

            sensorService.getAllSensors().forEach {
                setupSensor(it, workoutSession)
            }
        }
    }

    fun onSetSelected(set: WorkoutSessionSet?) {
        selectedSet = set
    }

    /**
     * Formats the threshold as a jump height in the current unit system, as the value followed by
     * the unit key.
     */
    fun getCurrentRejectDistanceThresholdAsString(): String {
        val convertedValue = getOutputValueUnit(rejectedDistanceThreshold,VmpMetric.JumpHeight)
        return "${convertedValue.value} ${convertedValue.unit.key}"
    }

    /**
     * Runs asynchronously on viewModelScope. The reset happens before setup, so the new settings
     * apply to a clean rep state.
     */
    fun setupSensor(sensor: Sensor, workoutSession: WorkoutSession) {
        viewModelScope.launch {
            sensor.resetSensorRepState()
            // Mode, filter and rejection threshold of the session's exercise.
            sensor.setupSensor(workoutSession)
        }
    }

    /**
     * The rounding comes from the metric itself, converted to a digit count for the output call.
     */
    fun getOutputValueUnit(inputValue: Double, metric: VmpMetric, roundToFixedDigits: Boolean = false): ValueUnit {
        return inputValue.output(
            metric = metric,
            isMetricUnitSystem = isMetricUnitSystem,
            roundToFixedDigits = roundToFixedDigits,
            overrideUnitRounding = convertRoundingToDigits(metric.rounding)
        )
    }

    /**
     * When overrideMetricRounding is given, it is written into the rounding of the loading metric
     * before conversion.
     */
    fun getUserOutputForLoadMetric(
        inputValue: Double,
        roundToFixedDigits: Boolean = false,
        overrideMetricRounding: Double? = null
    ): ValueUnit {
        val loadingMetric = getLoadingMetric(exercise)
        overrideMetricRounding?.let { loadingMetric.rounding = it }
        return inputValue.output(
            metric = loadingMetric,
            isMetricUnitSystem = isMetricUnitSystem,
            roundToFixedDigits = roundToFixedDigits
        )
    }


    /**
     * Despite the name minValue, this is the mean of selectedMetricData over the set's reps. Each
     * value is first rendered with units and rounding, then parsed back. For example, "0.50" and
     * "0.60" give 0.55. An empty set gives an empty value with the metric's default unit.
     */
    fun getUserOutputForLoadMetricForSet(
        set: WorkoutSessionSet,
        roundToFixedDigits: Boolean = false,
        overrideMetricRounding: Int? = null
    ): ValueUnit {
        val valueList = set.reps.map {
            getPropertyByMetric(it, selectedMetricData).output(
                metric = selectedMetricData,
                isMetricUnitSystem = isMetricUnitSystem,
                roundToFixedDigits = roundToFixedDigits,
                overrideUnitRounding = overrideMetricRounding
            )
        }
        val minValue =
            if (valueList.isEmpty()) ""
            else (valueList.map { it.value.toDouble() }.reduce { f, s -> f + s } / set.reps.size)
                .toDoubleDecimal().toString()

        return ValueUnit(
            "",
            minValue,
            valueList.firstOrNull()?.unit ?: selectedMetricData.unit,
        )
    }

    fun getUserOutputForOneRmMetric(
        inputValue: Double,
        roundToFixedDigits: Boolean = false
    ): ValueUnit {
        // The base metric may be null, in which case no digit override is passed to output.
        val baseMetric = getBaseMetric(exercise)
        return inputValue.output(
            metric = baseMetric,
            isMetricUnitSystem = isMetricUnitSystem,
            roundToFixedDigits = roundToFixedDigits,
            overrideUnitRounding = baseMetric?.digits
        )
    }

    fun getOutputUnit(metric: VmpMetric): Units {
        return metric.unit.getOutputUnit(isMetricUnitSystem)
    }

    /**
     * Converts a value entered in the user's unit system back to the loading metric's unit, for
     * storage.
     */
    fun getServerCompatibleLoadValue(inputValue: Double): Double {
        return inputValue.input(
            unit = getLoadingMetric(exercise).unit,
            isMetricUnitSystem = isMetricUnitSystem
        )
    }

    /**
     * Returns 0.0 when the exercise has no base metric.
     */
    fun getServerCompatibleOneRepMaxValue(inputValue: Double): Double {
        val baseMetric = getBaseMetric(exercise)
        return if(baseMetric != null){
            inputValue.input(
                unit = baseMetric.unit,
                isMetricUnitSystem = isMetricUnitSystem
            )
        } else 0.0
    }

    fun getServerCompatibleValue(inputValue: Double, unit: Units): Double {
        return inputValue.input(
            unit = unit,
            isMetricUnitSystem = isMetricUnitSystem
        )
    }

    /**
     * One athlete's session. The entry with selected = true is the one every set operation in this
     * class reads and replaces.
     */
    data class TrainingComponent(
        var workoutSession: WorkoutSession,
        var athlete: User,
        var selected: Boolean = false
    )

    /**
     * In timeSinceLastRep, milliSeconds holds tenths of a second. In timeSinceLastSet, it is
     * always 0.
     */
    data class Time(
        var minutes: Int = 0,
        var seconds: Int = 0,
        var milliSeconds: Int = 0
    )

    enum class TimerState {
        Start,
        Stop
    }


    /**
     * StandBy until the first counted rep outside video mode, Started during a set, and Finished
     * once finishSet has completed the set.
     */
    enum class TrainingState {
        Started,
        StandBy,
        Finished
    }

    /**
     * QUEUE_ADD places the value after any speech already queued, so fast reps are read in order
     * and none is cut off.
     */
    private fun speakSelectedMetric(rep: WorkoutSessionRep){
        if(selectedTextToSpeechMetric != VmpMetric.Mute){
            val metricVal = getPropertyByMetric(rep, selectedTextToSpeechMetric)
            val metricValVU = metricVal.output(
                metric = selectedTextToSpeechMetric,
                isMetricUnitSystem = isMetricUnitSystem
            )

            textToSpeech?.speak(metricValVU.value, TextToSpeech.QUEUE_ADD, null, "tts1")
        }
    }

    /**
     * validation is 1.0 when mergeRepData's bar-length check fails and 0.0 otherwise.
     */
    data class MergedDatapoints(
        val datapoints: List<Datapoint>,
        val validation: Double
    )

    /**
     * The event's repetition must not be null. Each rep during recording adds one start and end
     * time and disables lens switching. It then stores the rep's position in the video on
     * currentConcentricRep.
     */
    fun saveVideoCuttingInformationOfRepData(repetitionEvent: RepetitionEvent) {
        currentVideoRepList.repCount += 1 // increase rep count
        disableChangeCameraLens()
        currentVideoRepList.startTime.add(repetitionEvent.repetition!!.repStartTimestampMillis)
        currentVideoRepList.endTime.add(repetitionEvent.repetition!!.repEndTimestampMillis)

        setClientVideoPathForCurrentConcentricRep()

    }

    /**
     * The file name comes from the capture trigger time. Offsets are measured from the first rep's
     * start. For example, starts [10000, 12500] and ends [11000, 13600] give a repStartMillis of
     * 2500 and a repEndMillis of 3600, stored as JSON.
     */
    fun setClientVideoPathForCurrentConcentricRep() {

        val fileName = SimpleDateFormat(VideoCutter().FILENAME_FORMAT, Locale.US)
            .format(currentVideoRepList.startOfCaptureTriggerMillis) + ".mp4"

        currentConcentricRep?.clientVideoPath =
            (Gson().toJson(
                RepVideoFileDescription(
                    fileName = fileName,
                    repStartMillis = currentVideoRepList.startTime.last() - currentVideoRepList.startTime.first(),
                    repEndMillis = currentVideoRepList.endTime.last() - currentVideoRepList.startTime.first()
                )
            ))

    }

    /**
     * Collects the buffered weightlifting eccentric phases. With none, it returns and leaves the
     * buffer untouched. With one, its datapoints are used as they are. With two or more, the
     * earliest and latest by concentricEndTime are merged over their mean end time. The encoded
     * result replaces the data of the current rep, both on currentConcentricRep and on the
     * matching rep in the list.
     */
    fun addWeightliftingEccentricToCurrentConcentricRep() {
        // Create list with eccentric reps
        val listOfEccentrictReps = mutableListOf<Repetition>()
        repWLBuffer.forEach {
            it.value.eccentricRep?.let { r -> listOfEccentrictReps.add(r) }
        }

        val dps = mutableListOf<Datapoint>()

        when (listOfEccentrictReps.size) {
            0 -> return
            1 -> {
                // Use the only buffered eccentric rep
                listOfEccentrictReps.first().let { r ->
                    dps.clear()
                    dps.addAll(r.datapoints)
                }
            }
            else -> {
                val merged = repWLBuffer.toList()
                    .sortedBy { (_, metrics) -> metrics.eccentricRep?.concentricEndTime }
                    .run {
                        val first = firstOrNull()?.second
                        val last = lastOrNull()?.second

                        if(first != null && last != null){
                            val x = VMPMath.mean(first.eccentricRep?.concentricEndTime, last.eccentricRep?.concentricEndTime)
                            val firstDatapoints = first.eccentricRep?.datapoints
                            val lastDatapoints = last.eccentricRep?.datapoints

                            if (firstDatapoints != null && lastDatapoints != null && x != null) {
                                mergeRepData(firstDatapoints, lastDatapoints, x)
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    }
                if(merged != null)
                    dps.addAll(merged.datapoints)
            }
        }

        if (dps.isNotEmpty()) {
            val encodedDataPoints =
                Base64.getEncoder().encode(
                    SensorDataPointUtils.zipDataPoints(
                        dps,
                        Mode.Weightlifting
                    )
                )
            val encodedPayload = String(encodedDataPoints, StandardCharsets.UTF_8)

            currentConcentricRep?.data = encodedPayload
            val reps = repsOfActiveSetInTraining.toMutableList()
            // toMutableList copies only the references, so this is the same rep object.
            // Reassigning the list afterwards notifies observers of the changed data.
            val repInList = reps.filter{currentConcentricRep != null && it.id == currentConcentricRep!!.id }.firstOrNull()
            repInList?.data = encodedPayload
            repsOfActiveSetInTraining = reps
            repWLBuffer.clear()
        }
    }

    /**
     * Copies the advice set's load, or 0.0 without an advice set, onto the session's set with the
     * active set's id. It then saves the session and updates template sets, and refreshes the
     * component only on success. A missing selected component throws inside the coroutine.
     */
    fun useAdviceAsActiveSet() {
        viewModelScope.launch(Dispatchers.Main) {
            val workoutSession = trainingComponent.find { it.selected }?.workoutSession
                ?: throw RuntimeException("Critical Error: WorkoutSession doesn't exist in TrainingComponent!")
            val changedSet = workoutSession.sets.find { activeSet != null && it.id == activeSet!!.id }
            changedSet?.load = adviceSet?.load?:0.0
            runCatching {
                workoutSessionService.update(workoutSession)
                workoutSessionService.updateTemplateSets(workoutSession, coach = coachModule.provideCoach())
            }
                .onSuccess {
                    updateTrainingComponentOfSession(workoutSession)
                }
        }
    }

    /**
     * Saves the session, then asks WorkoutSetScheme for the active set with its load raised. If
     * activeSet is null, the !! throws inside runCatching, so nothing is refreshed.
     */
    fun loadAdjustPlus() {
        viewModelScope.launch(Dispatchers.Main) {
            val workoutSession = trainingComponent.find { it.selected }?.workoutSession
                ?: throw RuntimeException("Critical Error: WorkoutSession doesn't exist in TrainingComponent!")
            runCatching {

                workoutSessionService.update(workoutSession)
                val scheme = WorkoutSetScheme(workoutSessionService, workoutSessionSetService)
                scheme.loadAdjustPlus(
                    workoutSession, activeSet!!, WorkoutSetScheme.LoadingType.Load,
                    coach = coachModule.provideCoach(), isMetricUnitSystem = isMetricUnitSystem
                )
            }
                .onSuccess {
                    updateTrainingComponentOfSession(workoutSession)
                    activeSet = it
                }
        }
    }

    /**
     * Mirror of loadAdjustPlus that lowers the load through loadAdjustMinus, with the same
     * persistence and refresh order.
     */
    fun loadAdjustMinus() {
        viewModelScope.launch(Dispatchers.Main) {
            val workoutSession = trainingComponent.find { it.selected }?.workoutSession
                ?: throw RuntimeException("Critical Error: WorkoutSession doesn't exist in TrainingComponent!")
            runCatching {
                workoutSessionService.update(workoutSession)
                val scheme = WorkoutSetScheme(workoutSessionService, workoutSessionSetService)
                scheme.loadAdjustMinus(
                    workoutSession, activeSet!!, WorkoutSetScheme.LoadingType.Load,
                    coach = coachModule.provideCoach(), isMetricUnitSystem = isMetricUnitSystem
                )
            }
                .onSuccess {
                    updateTrainingComponentOfSession(workoutSession)
                    activeSet = it
                }
        }
    }

    /**
     * Leaves early when there is no component, when the exercise is not coachable for 1RM, or when
     * the session already shows a value of at least 1. Otherwise it takes the last completed
     * session's value. A missing, NaN or below-1 value opens the ONERM drawer; a usable value is
     * written into this session.
     */
    fun session1RMUpdate(
        trainingComponent: TrainingComponent?,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        if (
            trainingComponent == null ||
            !((trainingComponent.workoutSession.workoutSummary.target )as WorkoutSummary).exercise.target.isCoachableForRM1() ||
            (trainingComponent.workoutSession.valueDisplay() >= 1.0 && !trainingComponent.workoutSession.valueDisplay().isNaN())
        ) return

        val tmpValue = ((trainingComponent.workoutSession.workoutSummary.target )as WorkoutSummary)
            .sortedSessionsCompleted().lastOrNull()?.valueDisplay()
        if (tmpValue == null || tmpValue < 1.0 || tmpValue.isNaN()) {
            showAfterTime(sheetState = sheetState, scope = scope, action = {
                setDrawerContent(RecordingBottomSheetContent.ONERM)
            })
            return
        }

        updateTrainingComponentOfSession(trainingComponent.workoutSession, tmpValue)
    }

    /**
     * Replaces the selected component with a new one for the same athlete that holds session. It
     * then refreshes the advice set and completion flag. When the session is complete, its active
     * set is marked as a working set. With setActiveSetSelected, the active set by state becomes
     * both selectedSet and activeSet, and this overrides the completion branch.
     */
    fun updateTrainingComponentOfSession(
        session: WorkoutSession,
        value: Double? = null,
        setActiveSetSelected: Boolean = true
    ) {
        runBlocking {
            val trcomps = trainingComponent.toMutableList()
            val selectedTrainingComponent = trcomps.find { it.selected }
            if (selectedTrainingComponent != null) {
                trcomps[
                    trcomps.indexOf(selectedTrainingComponent)
                ] = TrainingComponent(
                    session,
                    selectedTrainingComponent.athlete,
                    true
                )
                // The value is written after the component is replaced, but onto the same session
                // object, so the new component sees it.
                if(value != null){
                    session.valueUser = value
                }
            }

            trainingComponent = trcomps

            adviceSet = session.sets.find { it.state == SetState.Advice.value }
            sessionCompleted = session.checkCompletion()
            if (sessionCompleted) {
                val tmpSet = session.sets.find { it.state == SetState.Active.value }
                tmpSet?.isWorkingSet = sessionCompleted
                activeSet = tmpSet
            }
            if (setActiveSetSelected) {
                onSetSelected(session.sets.find { it.state == SetState.Active.value })
                activeSet = selectedSet
            }
        }
    }

    /**
     * Launches, in the given scope, the rep collection for one sensor, with this view model passed
     * as the target of its events.
     */
    private fun listenToRepEvents(scope: CoroutineScope, sensor: Sensor, isLightMode: Boolean): Job {
        return scope.launch {
            listenToRepEvents(sensor, this@RecordRepsViewModel, isLightMode)
        }
    }


    /**
     * Waits in 100 ms steps for a second sensor's rep. As soon as repBuffer has two entries, the
     * rep is handled at once. Otherwise it is handled alone when the time runs out. With 800 ms,
     * the timeout branch runs on the eighth pass. Restarting this job cancels the previous wait,
     * so a rep is not handled twice.
     */
    internal fun waitBeforeSecondRep(
        scope: CoroutineScope,
        repetitionEvent: RepetitionEvent,
        isLightMode: Boolean
    ): Job {
        return scope.launch {
            invalidateWaitForSecondRepJob()
            waitForSecondRepTimer = launch {


                Log.i(TAG, "Start Second Rep Wait Timer")
                var remaining = waitForSecondRepTimeoutMillis

                while (remaining > 0L) {
                    Log.i(TAG, "Remaining time to next rep: $remaining millis")
                    remaining -= 100

                    if (repBuffer.size > 1) {
                        handleValidConcentric(this, repetitionEvent, isLightMode)
                        break
                    }

                    if (remaining <= 0L) {
                        Log.i(TAG, "Wait for second rep, timed out!")
                        // If one rep finishes
                        handleValidConcentric(this, repetitionEvent, isLightMode)
                        break
                    }
                    // Gives way to other coroutines and throws on cancellation, so
                    // invalidateWaitForSecondRepJob stops the loop between steps.
                    yield() // cancellation check
                    delay(100L)
                }
            }
        }
    }

    /** Adds eccentric data to the current concentric rep for visual feedback **/
    internal fun waitSecondWLRep(scope: CoroutineScope): Job {
        // Waits up to 500 ms, in 100 ms steps, for eccentric data from a second sensor. The
        // timeout branch runs on the fifth pass, after about 400 ms of delays. Either way, it then
        // merges whatever the buffer holds into the current rep.
        return scope.launch {
            invalidateWaitForSecondWLRepJob()
            waitForSecondWLRepTimer = launch {
                Log.i(TAG, "Start Wait for Second WL Rep Timer")
                var remaining = 500L

                while (remaining > 0L) {
                    remaining -= 100

                    if (repWLBuffer.size > 1) break

                    if (remaining <= 0L) {
                        Log.i(TAG, "Wait for second wl rep, timed out!")
                        break
                    }
                    yield() // cancellation check
                    delay(100L)
                }

                addWeightliftingEccentricToCurrentConcentricRep()
            }
        }
    }

    /**
     * Cancels only the wait job. A rep already handed to handleValidConcentric is not undone.
     */
    internal fun invalidateWaitForSecondRepJob() {
        Log.i(TAG, "End Second Rep Wait Timer")
        waitForSecondRepTimer?.cancel()
    }

    internal fun invalidateWaitForSecondWLRepJob() {
        Log.i(TAG, "End Wait for Second WL Rep timer")
        waitForSecondWLRepTimer?.cancel()
    }

    /**
     * Removes both main-looper callbacks. Without this, the self-reposting timers would keep
     * running after the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        handler.removeCallbacks(runnable)
        pauseHandler.removeCallbacks(pauseRunnable)
    }


}
