/*
 * ViewModel behind the schedule selection screens: it loads the scheduled workouts for the scoped
 * user or group, keeps a filtered, date-sorted copy for display, and sends item actions to event
 * creation, user selection or deletion. init must run first. It sets navController, deviceType and
 * intention, reads the unit setting and initialises the scoped entity, then registers observable
 * requests whose callbacks fill groups and scheduledWorkoutList. Each change to the search text,
 * the group filter or an item's expansion reruns filterAvailableWorkouts, which rebuilds
 * filteredScheduledWorkoutList from scheduledWorkoutList. The top bar is set up only while the
 * current destination is one of the two schedule selection routes.
 */
package com.welvovel.features.common.views.schedule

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
import com.welvovel.database.entities.Group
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
import com.welvovel.features.common.data.getOutputValueAndUnitForNormative
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutService
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.viewModels.ScopedEntityType
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ScheduleSelectionViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    private val workoutService: WorkoutService,
    private val groupService: GroupService,
    userService: UserService
) : ScopedEntityViewModel(appState, dataStoreManager, context, userService, groupService) {

    /**
     * neverEqualPolicy makes every assignment notify observers. The expand methods reassign a
     * copied list holding the same item objects after changing one item in place, and a structural
     * equality check would treat that copy as unchanged.
     */
    var scheduledWorkoutList by mutableStateOf<List<WorkoutListItemData>>(listOf(), neverEqualPolicy())
        private set

    var filteredScheduledWorkoutList by mutableStateOf<List<WorkoutListItemData>>(listOf(), neverEqualPolicy())
        private set

    var searchText by mutableStateOf("")
        private set
    var groups by mutableStateOf(emptyList<Group>())
        private set
    var selectedGroupForFilter: Group? by mutableStateOf(null)
        private set

    override fun viewTitle(context: Context) = "Schedule"

    /**
     * Only a User scope can qualify, judged by the key of the first permission cast to Role: owner
     * payed, admin or trainer roles return true. An empty permissions list or a non-Role first
     * entry throws instead of returning false.
     */
    override fun checkAvailability(value: Int?): Boolean {
        return if (scopedEntityType == ScopedEntityType.User) {
            val userType =
                ((scopedEntity as User).permissions[0] as Role).key
            userType == RoleDefinition.OWNER_PAYED_ROLE.type
                    || userType == RoleDefinition.ADMIN_ROLE.type
                    || userType == RoleDefinition.TRAINER_ROLE.type
        } else false
    }

    var intention: Intention by mutableStateOf(Intention.Create)
        private set

    var isMetricUnitSystem by mutableStateOf(false)

    /**
     * The add action appears only when checkAvailability passes, and it opens event creation with
     * the Create intention.
     */
    override fun topBarAction(): BaseTopBarAction? {
        return if (checkAvailability()) {
            IconTopBarAction(
                icon = Icons.Rounded.Add,
                true,
                navigation = NavigateToDestination(
                    destination = ManagementScreens.EventCreation.route + "/" +
                            Intention.Create.value,
                )
            )
        } else null
    }

    override fun navigateUpAction() = NavigateUpTopBarAction()

    var init: Boolean by mutableStateOf(false)
        private set

    /**
     * After the first completed load has set init, later calls only repeat the top bar setup.
     */
    suspend fun init(navController: NavController, deviceType: DeviceType, intention: Intention) {
        if (!init) {
            this.navController = navController
            this.deviceType = deviceType
            this.intention = intention

            // join blocks until the first session settings value has been read on IO, so
            // isMetricUnitSystem is set before the scoped entity and the workout requests are
            // started.
            this.viewModelScope.launch(Dispatchers.Main) {
                val sessionSettingsJob = async(Dispatchers.IO) {
                    dataStoreManager.sessionSettings.first()
                }
                isMetricUnitSystem = sessionSettingsJob.await().metricUnitSystem
            }.join()
            // scopedEntity is read right after this call, so the call must come before any use of
            // it.
            super.scopedEntityInit()
            if (scopedEntity is User) {
                observableServiceRequest(
                    {
                        groupService.getScopedGroups(scopedUser = (scopedEntity as User))
                    }
                ) { scopedGroups ->
                    if (scopedGroups != null) {
                        // Sorting on the uppercased name ignores case, so "beta" and "Alpha" order
                        // as Alpha, beta.
                        this.groups =
                            scopedGroups.sortedBy { it.name.uppercase() }
                    }
                }

            }
            // The two branches differ only in the extra Instant.now() argument passed for
            // SelectOrAdd.
            if (intention == Intention.SelectOrAdd) {
                observableServiceRequest(
                    {
                        workoutService.getScopedWorkouts(
                            WorkoutState.Scheduled,
                            requireNotNull(scopedEntity),
                            Instant.now()
                        )
                    }
                ) { workouts ->
                    scheduledWorkoutList = when (workouts) {
                        // A null result is shown as an empty list rather than leaving the previous
                        // one.
                        null -> emptyList()
                        else -> {
                            workouts.map { WorkoutListItemData(it) }
                        }
                    }
                    filterAvailableWorkouts()
                    // init becomes true only once the first workout result has arrived and been
                    // filtered.
                    init = true
                }
            } else {
                observableServiceRequest(
                    {
                        workoutService.getScopedWorkouts(WorkoutState.Scheduled, requireNotNull(scopedEntity))
                    }
                ) { workouts ->
                    scheduledWorkoutList = when (workouts) {
                        null -> emptyList()
                        else -> {
                            workouts.map { WorkoutListItemData(it) }
                        }
                    }

                    filterAvailableWorkouts()
                    init = true
                }
            }
            scheduleSelectionSetupTopBar()
            scheduleSelectionSetupTopBar()
        } else scheduleSelectionSetupTopBar()
    }

    /**
     * Fits while the scheduled date plus availableDays is not before today. Example: scheduled 1
     * Jan with availableDays 3 gives 4 Jan, so it fits on 3 Jan but not on 5 Jan. A null
     * availableDays counts as 0, so only today and future dates fit. The scheduled date is read in
     * UTC, and today comes from the default zone. A null scheduledDate throws.
     */
    fun checkIfScheduleFitsDate(workoutListItem: WorkoutListItemData): Boolean {
        val today = LocalDate.now()
        val scheduledDate =
            workoutListItem.workout.scheduledDate!!.atZone(ZoneOffset.UTC).toLocalDate()
        val repetitionCount = workoutListItem.workout.availableDays?.toLong() ?: 0
        return scheduledDate == today || scheduledDate.plusDays(repetitionCount) == today ||
                scheduledDate.plusDays(repetitionCount).isAfter(today)
    }

    // Only sets up the top bar while one of the schedule selection screens is shown.
    private fun scheduleSelectionSetupTopBar() {
        if (navController.currentBackStackEntry?.destination?.label == TrainingScreens.ScheduleSelection.route ||
            navController.currentBackStackEntry?.destination?.label == ManagementScreens.ScheduleSelection.route
        ) {
            super.setupTopBar()
        }
    }

    /**
     * Only the Edit and Remove items are handled here, and any other item throws.
     */
    fun onDropDownMenuItemClick(item: DropDownMenuItem, workoutItemData: WorkoutListItemData) {
        when (item) {
            DropDownMenuItem.EditWorkout -> navigateToEventCreation(workoutItemData.workout)
            DropDownMenuItem.RemoveWorkout -> onAlertShow(workoutItemData)
            else -> throw IllegalArgumentException("Can't handle another DropDownMenuItem at this point.")
        }
    }

    /**
     * Only the confirm button deletes. Cancel and outside dismissal just clear the alert.
     */
    private fun onAlertShow(workoutItemData: WorkoutListItemData) {
        setAlert(Alert(
            title = "Delete scheduled workout",
            detail = "The scheduled workout will be deleted and can't be used again. Do you want to delete it?",
            confirmButtonContent = AlertButtonContent("Delete", true) {
                this.deleteWorkout(workoutItemData)
                setAlert(null)
            },
            dismissButtonContent = AlertButtonContent("Cancel") {
                setAlert(null)
            },
            dismissAction = {
                setAlert(null)
            }
        ))
    }

    /**
     * The request's result is discarded, and this method does not itself change
     * scheduledWorkoutList.
     */
    private fun deleteWorkout(workoutItemData: WorkoutListItemData) {
        oneShotServiceRequest(
            {
                workoutService.deleteWorkoutFromDatabaseCascade(workoutItemData.workout)
            }
        ) { _ -> }
    }

    fun onSearchTextChanged(text: String) {
        searchText = text
        filterAvailableWorkouts()
    }

    fun onGroupSelected(group: Group) {
        // Selecting the group that is already selected clears the filter, so the chips toggle.
        selectedGroupForFilter = if (selectedGroupForFilter == group) null else group
        filterAvailableWorkouts()
    }

    /**
     * In SelectOrAdd mode a null workout does nothing, and a workout opens user selection with its
     * id as a query parameter. Other intentions go to event creation.
     */
    fun handleWorkoutOptionSelected(workout: Workout? = null) {
        if (intention == Intention.SelectOrAdd) {
            if (workout != null) {
                navController.navigate(
                    TrainingScreens.UserSelection.route + "/" +
                            Intention.SelectOrAdd.value + "/" +
                            UserSelectionDestination.All.value + "/" +
                            UserSelectionSource.ScheduleSelection.value +
                            "?workoutId=${workout.id}"
                )
            }
        } else {
            navigateToEventCreation(workout)
        }
    }

    /**
     * In a User scope the result is the user plus their assigned users among the participants. In
     * a Group scope it is the participants who are members. With no scope the result is empty.
     */
    fun visibleParticipant(
        workout: WorkoutListItemData
    ): List<User> {
        return when {
            scopedEntity == null -> emptyList()
            scopedEntity is User -> {
                workout.workout.participants.filter { user ->
                    user == scopedEntity || (scopedEntity as User).assignedUsers.contains(user)
                }
            }

            scopedEntity is Group -> {
                workout.workout.participants.filter { user ->
                    (scopedEntity as Group).members.contains(user)
                }
            }

            else -> emptyList()
        }
    }

    /**
     * The copy shares item objects with the old list, so setting expanded also changes the
     * matching item already shown in the filtered list. Reassigning and refiltering then trigger
     * the update.
     */
    fun expandMoreWorkout(workout: WorkoutListItemData) {
        scheduledWorkoutList = scheduledWorkoutList.toMutableList().also { workouts ->
            findWorkoutToChange(workouts, workout)?.also {
                it.expanded = true
            }
        }
        filterAvailableWorkouts()
    }

    fun expandLessWorkout(workout: WorkoutListItemData) {
        scheduledWorkoutList = scheduledWorkoutList.toMutableList().also { workouts ->
            findWorkoutToChange(workouts, workout)?.also {
                it.expanded = false
            }
        }
        filterAvailableWorkouts()
    }

    /**
     * Items are matched by serverId, and the first match wins.
     */
    private fun findWorkoutToChange(
        filteredWorkouts: List<WorkoutListItemData>,
        workoutData: WorkoutListItemData
    ): WorkoutListItemData? {
        return filteredWorkouts.firstOrNull { workout ->
            workout.workout.serverId == workoutData.workout.serverId
        }
    }

    /**
     * With no workout this opens creation. Otherwise it opens an update for workout.id.
     */
    private fun navigateToEventCreation(
        workout: Workout? = null
    ) {
        if (workout == null) {
            navController.navigate(
                route = ManagementScreens.EventCreation.route + "/" + Intention.Create.value
            )
        } else {
            navController.navigate(
                route = ManagementScreens.EventCreation.route + "/" + Intention.Update.value + "?workoutId=${workout.id}"
            )
        }
    }

    /**
     * Drops workouts with no scheduled date, then keeps names containing the search text ignoring
     * case, so "leg" matches "Leg Day". It then keeps workouts where any participant is a member
     * or admin of the selected group and sorts by scheduled date ascending.
     */
    private fun filterAvailableWorkouts() {
        var workoutsToFilter = scheduledWorkoutList.filter { it.workout.scheduledDate != null }
        if (searchText.isNotBlank()) {
            workoutsToFilter = workoutsToFilter.filter {
                it.workout.name.lowercase(Locale.getDefault()).contains(searchText.lowercase(
                    Locale.getDefault()
                ))
            }
        }
        selectedGroupForFilter?.let { group ->
            workoutsToFilter =
                workoutsToFilter.filter { workoutData -> workoutData.workout.participants.any { user -> user.memberIn.contains(group) || user.adminIn.contains(group) } }
        }

        // A fresh list is built and assigned each time, so observers are always notified even when
        // the contents are unchanged.
        filteredScheduledWorkoutList = filteredScheduledWorkoutList.toMutableList().also {
            it.clear()
            it.addAll(workoutsToFilter.sortedBy { workout ->
                workout.workout.scheduledDate
            })
        }
    }

    /**
     * The unqualified call has two arguments and resolves to the top-level function, which is
     * given the unit setting read during init.
     */
    fun getOutputValueAndUnitForNormative(normative: Normative): ValueUnit = getOutputValueAndUnitForNormative(normative, isMetricUnitSystem)

}
