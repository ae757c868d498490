/*
 * Drives the training screen: it loads session settings, keeps the active and scheduled workout
 * lists up to date from service observers, and turns menu, finish and item-selection events into
 * navigation, service calls or confirmation alerts. init must run first, because it stores the
 * NavController and starts the observers that the other methods rely on. Alerts go through two
 * steps: setTrainingAlertType records the alert type, then onAlertShow builds an Alert whose
 * buttons run the action and clear both the type and the alert. save and removeWorkout disconnect
 * all sensors before changing the workout, and save brackets its finish and upload steps with the
 * loading state.
 */
package com.welvovel.training.views

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.core.serverapi.RestResponseErrorCodes
import com.example.ui.data.DropDownMenuItem
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.sensor.SensorService
import com.welvovel.core.sensor.model.sensorDto.SensorState
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutState
import com.welvovel.features.common.data.ComplexInformationItem
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.UserSelectionDestination
import com.welvovel.features.common.data.UserSelectionSource
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.getOutputValueAndUnitForNormative
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutService
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.viewModels.BaseAlerts
import com.welvovel.features.common.viewModels.SensorConnectionViewModel
import com.welvovel.features.common.views.workout.WorkoutCreationSource
import com.welvovel.resources.common.ErrorInformation
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Six constructor dependencies are forwarded to SensorConnectionViewModel; only workoutService is
 * kept here, so dataStoreManager, sensorService, navController and scopedEntity used below are
 * base-class members.
 */
@HiltViewModel
class TrainingViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext val context: Context,
    private val workoutService: WorkoutService,
    sensorService: SensorService,
    userService: UserService,
    groupService: GroupService
) : SensorConnectionViewModel(
    appState, dataStoreManager, context, sensorService, userService, groupService
) {

    /**
     * Stays false until init reads the session settings, so normatives formatted before then use
     * the non-metric branch.
     */
    private var isMetricUnitSystem by mutableStateOf(false)
    /**
     * neverEqualPolicy makes every assignment notify readers, even when the new list equals the
     * old one.
     */
    var activeWorkouts by mutableStateOf(listOf<Workout>(), neverEqualPolicy())
        private set
    var scheduledWorkouts by mutableStateOf(listOf<Workout>(), neverEqualPolicy())
        private set

    /**
     * Set to true only after a scoped entity id was found; reset to false while init waits for
     * one, so the recursive call does not take the early return.
     */
    var init by mutableStateOf(false)
        private set

    /**
     * neverEqualPolicy lets setting the same alert type twice in a row still notify observers.
     */
    var alertType by mutableStateOf<TrainingAlerts?>(null, neverEqualPolicy())
        private set
    private var currentEditWorkoutPosition by mutableStateOf(-1)
    /**
     * getOrNull yields null for the initial position -1 or any index past the end of
     * activeWorkouts instead of throwing.
     */
    private val currentEditWorkout get() = activeWorkouts.getOrNull(currentEditWorkoutPosition)

    /**
     * Unlike the other state here, this has a public setter; saveWorkoutAsTemplate only ever sets
     * it to true.
     */
    var showWorkoutTemplateSavedAlert by mutableStateOf(false)

    /**
     * Reentrant setup: the first call wires navigation, loads session settings and starts the
     * observers, and later calls only refresh the top bar. If no scoped entity id is stored yet,
     * it waits for one and then calls itself again.
     */
    suspend fun init(navController: NavController, deviceType: DeviceType) {

        if (init) {
            trainingSetupTopBar()
            return
        }
        // These must be stored before any top bar refresh, because trainingSetupTopBar reads
        // navController.
        this.navController = navController
        this.deviceType = deviceType

        // This also runs again on the re-entry after waiting for a scoped entity, since init is
        // still false then.
        super.restartSensorInformationJobIfNeeded()
        sensorUpdatePossible = true

        // -1 is the "no entity" sentinel; it stays -1 if the stored id is negative.
        var scopedEntityId = -1L

        // join suspends init until the settings are read, so scopedEntityId holds the stored value
        // when it is checked below; awaiting the same Deferred twice does not read the store
        // twice.
        viewModelScope.launch(Dispatchers.Main) {
            val sessionSettings = async(Dispatchers.IO) {
                dataStoreManager.sessionSettings.first()
            }
            isMetricUnitSystem = sessionSettings.await().metricUnitSystem
            scopedEntityId = sessionSettings.await().scopedEntityId
        }.join()

        // Observers start only for a non-negative id, and only if scopedEntityInit left
        // scopedEntity non-null; otherwise both lists stay empty.
        if (scopedEntityId >= 0) {
            super.scopedEntityInit()
            scopedEntity?.let { entity ->
                observableServiceRequest(
                    { workoutService.getActiveWorkouts() }, Dispatchers.Main,
                    { workouts ->
                        if (workouts != null) {
                            // A null emission is ignored and keeps the previous list; each
                            // non-null one rebuilds the top bar.
                            activeWorkouts = workouts
                            trainingSetupTopBar()
                        }
                    }
                )
                // Each emission replaces the scheduled workouts, so removed or changed entries do
                // not remain and repeated emissions do not duplicate them.
                observableServiceRequest(
                    {
                        workoutService.getScopedWorkouts(
                            WorkoutState.Scheduled, entity,
                            Instant.now()
                        )
                    }, Dispatchers.IO,
                    {
                        if (it != null) scheduledWorkouts = it.toList()
                    }
                )
            }
        }
        // The top bar is set up even when no scoped entity exists yet.
        trainingSetupTopBar()
        // No scoped entity stored yet: wait until one is stored, then run the initialization again
        if (scopedEntityId < 0) {
            init = false
            // first with a predicate suspends until an emission has scopedEntityId >= 0, e.g. -1
            // is skipped and a later 5 resumes, after which init re-reads the settings and starts
            // the observers.
            dataStoreManager.sessionSettings.first { it.scopedEntityId >= 0 }
            init(this.navController, deviceType)
        } else init = true
        // Runs in every frame, including the outer one after the recursive call returns.
        trainingSetupTopBar()
    }

    private fun trainingSetupTopBar() {
        // Refreshes coming from observers while another destination is current leave that screen's
        // top bar untouched.
        if (navController.currentBackStackEntry?.destination?.label == TrainingScreens.Training.route)
            super.setupTopBar()
    }

    /**
     * The title is fixed and does not use the context argument.
     */
    override fun viewTitle(context: Context): String = "Training"

    /**
     * The list is recomputed on each call and compared by equality; with a null scopedEntity it is
     * empty and last() throws NoSuchElementException.
     */
    fun isLastTrainingSItem(item: ComplexInformationItem): Boolean =
        item == getTrainingListItems().last()

    /**
     * With three items, an athlete user (first permission key equals ATHLETE_ROLE.type) gets the
     * first two, any other user gets all three, a non-User entity gets two and no entity gets
     * none; permissions[0] throws if the user has no permissions.
     */
    fun getTrainingListItems(): List<ComplexInformationItem> = when (scopedEntity) {
        is User -> {
            val role = (scopedEntity as User).permissions[0]
            if (role.key == RoleDefinition.ATHLETE_ROLE.type) trainingListItems.dropLast(1)
            else trainingListItems
        }

        null -> listOf<ComplexInformationItem>()
        else -> trainingListItems.dropLast(1)
    }

    /**
     * Items without a navigation route create a blank workout instead of navigating.
     */
    fun onTrainingCreationSelection(listItem: ComplexInformationItem) {
        if (listItem.navigation != null) {
            navController.navigate(listItem.navigation!!)
        } else createBlancoWorkout()
    }

    /**
     * Success does nothing here; activeWorkouts changes only through the observer started in init
     * or the local removals below.
     */
    private fun createBlancoWorkout() = oneShotServiceRequest(
        request = { workoutService.createBlancoWorkout() },
        dispatcher = Dispatchers.Main,
        successResponse = {},
    )

    /**
     * RemoveWorkout only opens a confirmation alert, and any menu item not listed throws.
     */
    fun workoutDropDownMenuActions(type: DropDownMenuItem, workout: Workout) {
        when (type) {
            DropDownMenuItem.EditAthletes -> {
                editAthletes(workout)
            }

            DropDownMenuItem.EditWorkout -> {
                editWorkout(workout)
            }

            DropDownMenuItem.SaveAsTemplate -> {
                saveWorkoutAsTemplate(workout)
            }

            DropDownMenuItem.RemoveWorkout -> setTrainingAlertType(
                TrainingAlerts.Delete, workout
            )

            else -> throw RuntimeException("Wrong type for this View")
        }
    }

    fun editAthletes(workout: Workout) {
        // Example: for workout id 7 the route ends in "?workoutId=7", after the route, intention,
        // destination and source segments joined by "/".
        val destination =
            TrainingScreens.UserSelection.route + "/" + Intention.SelectOrAdd.value + "/" +
                    UserSelectionDestination.All.value + "/" + UserSelectionSource.Training.value +
                    "?workoutId=${workout.id}"
        navController.navigate(destination)
    }

    fun editWorkout(workout: Workout) {
        val destination =
            TrainingScreens.WorkoutCreation.route + "/" + Intention.Update.value + "/" +
                    WorkoutCreationSource.Training.value + "?workoutId=${workout.id}"
        navController.navigate(destination)
    }

    /**
     * Only User entities can save templates; for other entities the call does nothing.
     */
    private fun saveWorkoutAsTemplate(workout: Workout) {
        if (scopedEntity != null && scopedEntity is User) {
            if (workout.workoutItems.isEmpty()) {
                // The EmptyWorkout alert's confirm button opens the workout editor.
                setTrainingAlertType(TrainingAlerts.EmptyWorkout, workout)
            } else {
                oneShotServiceRequest(
                    request = { workoutService.createTemplateWorkout(workout) },
                    successResponse = { showWorkoutTemplateSavedAlert = true }
                )
            }
        }
    }

    /**
     * Sensors are disconnected before the delete request, whether or not it succeeds.
     */
    private fun removeWorkout(workout: Workout) {
        sensorService.disconnectAll()
        oneShotServiceRequest(
            request = { workoutService.deleteWorkoutFromDatabaseCascade(workout) },
            successResponse = { activeWorkouts -= workout }
        )
    }

    /**
     * An incomplete workout is not saved yet; the Finish alert's confirm button calls save anyway.
     */
    fun finish(workout: Workout) {
        if (workout.checkCompletion()) {
            save(workout)
        } else setTrainingAlertType(TrainingAlerts.Finish, workout)
    }

    private fun save(workout: Workout) {
        sensorService.disconnectAll()

        // Every path below resets the loading state to false.
        viewModelScope.launch(Dispatchers.IO) {
            dataStoreManager.changeLoadingState(true)

            // If finishWorkout fails, the loading state is reset, an error alert is shown and the
            // coroutine returns here.
            val workoutToUpload = runCatching {
                workoutService.finishWorkout(workout)
            }

            if (workoutToUpload.isFailure) {
                dataStoreManager.changeLoadingState(false)
                setBaseAlertType(
                    BaseAlerts.Error,
                    ErrorInformation(
                        "Couldn't finish workout!",
                        errorCode = RestResponseErrorCodes.ErrorCodeIsNull.code,
                        "Please try again"
                    )
                )
                return@launch
            }
            // Only the finished workout is removed from the active workouts.
            activeWorkouts -= workout

            // At this point the workout is already gone from activeWorkouts, so a failed upload
            // does not restore it; the error asks the user to commit it from history.
            val isUploadSucceeded = workoutService.uploadWorkout(workoutToUpload.getOrThrow())
            when (isUploadSucceeded) {
                is Err -> {
                    dataStoreManager.changeLoadingState(false)
                    setBaseAlertType(
                        BaseAlerts.Error,
                        ErrorInformation(
                            "Couldn't upload workout!",
                            errorCode = RestResponseErrorCodes.ErrorCodeIsNull.code,
                            "Please commit your workout in the history menu"
                        )
                    )
                }

                is Ok -> dataStoreManager.changeLoadingState(false)
            }
        }
    }

    /**
     * No participants gives a NoAthlete alert; with a connected sensor the item is set up and
     * checked, and navigation happens only if it is supported; without connected sensors it
     * navigates directly.
     */
    fun onWorkoutItemSelected(workout: Workout, workoutItem: WorkoutItem) {
        if (workout.participants.isNotEmpty()) {
            if (sensorService.isAnySensorInState(SensorState.Connected) && sensorService.sensorCount > 0) {
                setupSensors(workoutItem)
                checkSensorSupport(workoutItem)

                if (sensorSupported) navigateToRecording(workoutItem)
            } else navigateToRecording(workoutItem)
        } else setTrainingAlertType(TrainingAlerts.NoAthlete, workout)
    }

    private fun navigateToRecording(workoutItem: WorkoutItem) {
        viewModelScope.launch(Dispatchers.Main) {
            // A request while the current entry is below STARTED, or when there is no entry, is
            // dropped rather than queued.
            if (navController.currentBackStackEntry?.lifecycle?.currentState?.isAtLeast(
                    Lifecycle.State.STARTED
                ) == true
            )
                navController.navigate(TrainingScreens.Recording.route + "/" + workoutItem.id)
        }
    }

    fun showAlert(permissionAlert: Alert?) {
        setAlert(permissionAlert)
    }

    /**
     * alertType must be set first, because onAlertShow reads it to choose the alert.
     */
    fun setTrainingAlertType(type: TrainingAlerts, workout: Workout) {
        alertType = type
        onAlertShow(workout)
    }

    /**
     * Only the shown alert is cleared; alertType keeps its value.
     */
    fun hideAlert() {
        setAlert(null)
    }

    /**
     * Nothing is shown if alertType is null; in each alert the confirm button runs its action
     * before clearing the type and the alert.
     */
    private fun onAlertShow(workout: Workout) {
        alertType?.let { alertType ->
            setAlert(when (alertType) {

                TrainingAlerts.Delete -> Alert(
                    title = "Delete workout",
                    detail = "Do you really want to delete the whole workout with all data?",
                    confirmButtonContent = AlertButtonContent("Delete", true) {
                        // removeWorkout starts an asynchronous request, so the alert closes
                        // without waiting for the deletion result.
                        removeWorkout(workout)
                        this.alertType = null
                        setAlert(null)
                    },
                    dismissAction = {
                        this.alertType = null
                        setAlert(null)
                    },
                    dismissButtonContent = AlertButtonContent("Cancel") {
                        this.alertType = null
                        setAlert(null)
                    }
                )

                TrainingAlerts.Finish -> Alert(
                    title = "Finish workout",
                    detail = "Not all exercises has been completed. Do you still want to finish the workout?",
                    confirmButtonContent = AlertButtonContent("Finish") {
                        save(workout)
                        this.alertType = null
                        setAlert(null)
                    },
                    dismissAction = {
                        this.alertType = null
                        setAlert(null)
                    },
                    dismissButtonContent = AlertButtonContent("Cancel") {
                        this.alertType = null
                        setAlert(null)
                    }
                )

                TrainingAlerts.NoAthlete -> Alert(
                    title = "Athlete missing",
                    detail = "Please select at least one athlete for this workout.",
                    confirmButtonContent = AlertButtonContent("Add athletes") {
                        editAthletes(workout)
                        this.alertType = null
                        setAlert(null)
                    },
                    dismissAction = {
                        this.alertType = null
                        setAlert(null)
                    },
                    dismissButtonContent = AlertButtonContent("Cancel") {
                        this.alertType = null
                        setAlert(null)
                    }
                )

                TrainingAlerts.EmptyWorkout -> Alert(
                    title = "Workout is empty",
                    detail = "To save a workout as a template, please add one or more exercises.",
                    confirmButtonContent = AlertButtonContent("Add exercises") {
                        editWorkout(workout)
                        this.alertType = null
                        setAlert(null)
                    },
                    dismissAction = {
                        this.alertType = null
                        setAlert(null)
                    },
                    dismissButtonContent = AlertButtonContent("Cancel") {
                        this.alertType = null
                        setAlert(null)
                    }
                )
            })
        }
    }

    /**
     * Delegates to the top-level function of the same name with the current unit flag.
     */
    fun getOutputValueAndUnitForNormative(normative: Normative): ValueUnit =
        getOutputValueAndUnitForNormative(normative, isMetricUnitSystem)

    /**
     * Reports every value as available, null included.
     */
    override fun checkAvailability(value: Int?): Boolean = true

    override fun navigateUpAction(): BaseTopBarAction? = null

    override fun topBarAction(): BaseTopBarAction? = null

    companion object {
        /**
         * simpleName is nullable, so TAG is a String?.
         */
        val TAG = TrainingViewModel::class.simpleName
    }
}
