/*
 * Backs a screen that lists workout templates for the current scoped entity. Users can search,
 * expand, edit or delete them, and a chosen workout is routed onward according to where the screen
 * was opened from. init must run first: it stores the NavController, device type, parent view
 * model and source, reads the unit system, then starts an observable request whose results feed
 * workoutList and, through filterAvailableWorkouts, filteredWorkoutList. The source value decides
 * most navigation targets, and the top bar is rebuilt only while one of the two selection routes
 * is the current destination.
 */
package com.welvovel.features.common.views.workout

import android.content.Context

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateToDestination
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.example.ui.data.DropDownMenuItem
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.Role
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutState
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.UserSelectionDestination
import com.welvovel.features.common.data.UserSelectionSource
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.WorkoutListItemData
import com.welvovel.features.common.data.WorkoutSelectionSource
import com.welvovel.features.common.data.getOutputValueAndUnitForNormative
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutService
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import com.welvovel.features.common.views.schedule.CreateOrSelectWorkoutForEvent

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class WorkoutSelectionViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    private val workoutService: WorkoutService,
    userService: UserService,
    groupService: GroupService
) : ScopedEntityViewModel(appState, dataStoreManager, context, userService, groupService) {

    companion object {
        val TAG = WorkoutSelectionViewModel::class.simpleName
    }

    /**
     * neverEqualPolicy makes every assignment notify observers, even when the new list equals the
     * old one. expandMoreWorkout and expandLessWorkout rely on this because they mutate an item in
     * place, so their copied list compares equal to the previous one.
     */
    var workoutList by mutableStateOf<List<WorkoutListItemData>>(listOf(), neverEqualPolicy())
        private set

    /**
     * Derived from workoutList and searchText by filterAvailableWorkouts, and holds the same item
     * objects as workoutList rather than copies.
     */
    var filteredWorkoutList by mutableStateOf<List<WorkoutListItemData>>(listOf(), neverEqualPolicy())
        private set
    var searchText by mutableStateOf("")
        private set

    /**
     * Set by init and only read by onWorkoutSelected for the EventCreation source, where a null
     * value means the selection is dropped before navigating up.
     */
    var parentViewModel: CreateOrSelectWorkoutForEvent? = null
        private set

    /**
     * Stays Training until init overwrites it. topBarAction and onWorkoutSelected read it to pick
     * their routes.
     */
    var source: WorkoutSelectionSource by mutableStateOf(WorkoutSelectionSource.Training)
        private set

    /**
     * Becomes true only after a successful, non-null workout response, so after a failed or null
     * response a later init call does the full setup again.
     */
    var init by mutableStateOf(false)
        private set

    /**
     * Suspends until the unit-system read finishes and scopedEntityInit returns. The workout list
     * is filled in by the success callback of observableServiceRequest, not by a return value.
     */
    suspend fun init(
            navController: NavController,
            deviceType: DeviceType,
            parentViewModel: CreateOrSelectWorkoutForEvent?,
            source: WorkoutSelectionSource) {
        // A repeated call keeps the loaded state and only restores the top bar.
        if(init) {
            workoutSelectionSetupTopBar()
            return
        }
        this.navController = navController
        this.deviceType = deviceType
        this.parentViewModel = parentViewModel
        this.source = source
        // The unit system must be known before the workout list is shown
        viewModelScope.launch(Dispatchers.Main) {
            // The datastore read runs on the IO dispatcher while the assignment to the Compose
            // state happens on Main, and join makes init wait for both.
            this@WorkoutSelectionViewModel.isMetricUnitSystem = async(Dispatchers.IO) {
                this@WorkoutSelectionViewModel.dataStoreManager.sessionSettings.first()
            }.await().metricUnitSystem
        }.join()

        // Must come before the block below, which reads scopedEntity.
        super.scopedEntityInit()

        // With no scoped entity nothing is requested, both lists stay empty and init stays false.
        this@WorkoutSelectionViewModel.scopedEntity?.let { scopedEntity ->
            observableServiceRequest(
                request = {
                   workoutService.getScopedWorkouts(WorkoutState.Template, scopedEntity)
                },
                successResponse = { response ->
                    response?.let {
                        // Wraps each template. filterAvailableWorkouts must follow so
                        // filteredWorkoutList reflects the new data and the current searchText.
                        this.workoutList = it.map { workout -> WorkoutListItemData(workout) }
                        this.filterAvailableWorkouts()
                        init = true
                    }
                }
            )
        }
        workoutSelectionSetupTopBar()
        workoutSelectionSetupTopBar()
    }

    /**
     * False until the datastore read in init completes; getOutputValueAndUnitForNormative passes
     * it to the shared normative formatter.
     */
    var isMetricUnitSystem by mutableStateOf(false)

    override fun navigateUpAction(): BaseTopBarAction {
        return NavigateUpTopBarAction()
    }

    /**
     * The value argument is not read. Only a User scope can add workouts, and only when the key of
     * its first permission entry is not the athlete role; any other scope type gives false.
     */
    override fun checkAvailability(value: Int?): Boolean {
        return when(scopedEntity) {
            is User -> {
                val user = scopedEntity as User

                when((user.permissions[0] as Role).key) {
                    RoleDefinition.ATHLETE_ROLE.type -> false
                    else -> true
                }
            }
            else -> false
        }
    }

    override fun topBarAction(): BaseTopBarAction? {
        // Only when checkAvailability allows it does the bar get an add icon. The icon opens
        // workout creation with the Create intention, under the Training graph for the Training
        // source and under the Management graph for any other source.
        return if(checkAvailability()) {
            IconTopBarAction(
                icon = Icons.Rounded.Add,
                enabled = true,
                navigation = NavigateToDestination(
                    destination = when(source) {
                        WorkoutSelectionSource.Training -> "${TrainingScreens.WorkoutCreation.route}/${Intention.Create.value}/${WorkoutCreationSource.WorkoutSelection.value}"
                        else -> "${ManagementScreens.WorkoutCreation.route}/${Intention.Create.value}/${WorkoutCreationSource.WorkoutSelection.value}"
                    }
                )
            )
        } else {
            null
        }
    }

    override fun viewTitle(context: Context): String {
        return "Workouts"
    }

    /**
     * Sets the top bar only when the current back stack entry's destination label matches one of
     * the two selection routes. A null entry or label, or any other destination, leaves the bar
     * untouched.
     */
    private fun workoutSelectionSetupTopBar() {
        when (navController.currentBackStackEntry?.destination?.label) {
            TrainingScreens.WorkoutSelection.route,
            ManagementScreens.WorkoutSelection.route -> super.setupTopBar()
        }
    }

    /**
     * A null workout means creating a new one. Training opens the training creation route, while
     * Management and EventCreation both fall to the management creation route.
     */
    fun onWorkoutSelected(workout: Workout? = null) {
        if (workout == null) {
            when(source) {
                WorkoutSelectionSource.Training -> navController.navigate("${TrainingScreens.WorkoutCreation.route}/${Intention.Create.value}/${WorkoutCreationSource.WorkoutSelection.value}")
                else -> navController.navigate("${ManagementScreens.WorkoutCreation.route}/${Intention.Create.value}/${WorkoutCreationSource.WorkoutSelection.value}")
            }
        } else {
            // With a workout, Training passes its id to user selection, Management opens it for
            // update, and EventCreation hands it to the parent view model and pops back.
            when(source) {
                WorkoutSelectionSource.Training -> navController.navigate("${TrainingScreens.UserSelection.route}/${Intention.SelectOrAdd.value}/${UserSelectionDestination.All.value}/${UserSelectionSource.WorkoutSelection.value}?workoutId=${workout.id}")
                WorkoutSelectionSource.Management -> navController.navigate("${ManagementScreens.WorkoutCreation.route}/${Intention.Update.value}/${WorkoutCreationSource.WorkoutSelection.value}?workoutId=${workout.id}")
                WorkoutSelectionSource.EventCreation -> {
                    this.parentViewModel?.setWorkoutToEvent(workout)
                    navController.navigateUp()
                }
            }
        }
    }

    /**
     * Items are matched by serverId and the flag is set on the shared item object. The copied list
     * is then reassigned so the neverEqualPolicy state notifies observers; a workout not in the
     * list still triggers an update with no change.
     */
    fun expandMoreWorkout(workout: WorkoutListItemData) {
        val workouts = this.workoutList.toMutableList()
        workouts.find { it.workout.serverId == workout.workout.serverId }?.let {
            it.expanded = true
        }
        this.workoutList = workouts
    }

    /**
     * Same as expandMoreWorkout but clears the flag.
     */
    fun expandLessWorkout(workout: WorkoutListItemData) {
        val workouts = this.workoutList.toMutableList()
        workouts.find { it.workout.serverId == workout.workout.serverId }?.let {
            it.expanded = false
        }
        this.workoutList = workouts
    }
    /**
     * Only sends the delete request. The success handler is empty, so neither list is changed
     * here.
     */
    private fun deleteWorkout(workoutListItemData: WorkoutListItemData) {
        this.oneShotServiceRequest(
            request = {
                workoutService.deleteWorkoutTemplate(workoutListItemData.workout)
            },
            successResponse = {}
        )
    }

    /**
     * Edit always opens the management update route, whatever the source, and Remove asks for
     * confirmation first. Any other menu item throws IllegalStateException.
     */
    fun dropDownMenuActions(item: DropDownMenuItem, workoutListItemData: WorkoutListItemData) {
        when(item) {
            DropDownMenuItem.EditWorkout -> navController.navigate("${ManagementScreens.WorkoutCreation.route}/${Intention.Update.value}/${WorkoutCreationSource.WorkoutSelection.value}?workoutId=${workoutListItemData.workout.id}")
            DropDownMenuItem.RemoveWorkout -> this.onAlertShow(workoutListItemData)
            else -> {
                throw IllegalStateException("DropDownMenuItem ${item.title} isn't an option in WorkoutSelection. Wrong Selection.")
            }
        }
    }

    fun onSearchTextChanged(text: String) {
        this.searchText = text
        this.filterAvailableWorkouts()
    }

    fun getOutputValueAndUnitForNormative(normative: Normative): ValueUnit {
        return getOutputValueAndUnitForNormative(normative, isMetricUnitSystem)
    }

    /**
     * A blank search shows the whole list. Otherwise it keeps only workouts with no scheduledDate
     * whose name contains the search text, both lowercased with the default locale. Example:
     * searching "leg" over "Leg Day" (unscheduled) and "Legs" (scheduled) keeps only "Leg Day".
     */
    private fun filterAvailableWorkouts() {
        this.workoutList.let {
            var result = it

            if(this.searchText.isNotBlank()) {
                result = result
                    .filter { workout -> workout.workout.scheduledDate == null }
                    .filter { workout ->
                        workout.workout.name.lowercase(Locale.getDefault()).contains(this.searchText.lowercase(Locale.getDefault()))
                    }
            }

            // Highest id first in both cases, so ids 2, 9, 5 come out as 9, 5, 2.
            filteredWorkoutList = result.sortedByDescending { workout -> workout.workout.id }
        }
    }

    /**
     * Shows a confirmation dialog in which only the Delete button calls deleteWorkout. Both
     * buttons and the dismiss action clear the alert with setAlert(null).
     */
    private fun onAlertShow(workoutListItemData: WorkoutListItemData) {
        val removeWorkoutAlertButton = AlertButtonContent(
            text = "Delete",
            delete = true,
            action = {
                this.deleteWorkout(workoutListItemData)
                setAlert(null)
            }
        )

        val cancelButton = AlertButtonContent(
            text = "Cancel",
            action = {
                setAlert(null)
            }
        )

        this.setAlert(Alert(
                title = "Delete workout template",
                detail = "The workout template will be deleted and can't be used again. Do you want to delete it?",
                confirmButtonContent = removeWorkoutAlertButton,
                dismissButtonContent = cancelButton,
                dismissAction = {
                    setAlert(null)
                }
            )
        )
    }
}
