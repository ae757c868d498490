/*
 * Backs a user list screen that lists, searches, filters and selects users for several flows:
 * management of admins, coaches and athletes, picking athletes for a workout or schedule, and
 * choosing users for export or an event. init stores the navigation arguments in Compose state and
 * resolves scopedEntity through the base class. It then loads users from userService and, for
 * training flows, the workout, and builds entities. Search text and the group chip feed
 * filterAvailableEntities, which rebuilds the sorted filteredEntities the UI reads from entities
 * each time. Selection changes replace selectedUsersForWorkout and call setTopBarAction, and
 * topBarAction chooses the top bar button and what Done saves by source.
 */
package com.welvovel.features.common.views.user.userSelection

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.material.icons.rounded.Done
import androidx.compose.material.icons.rounded.PriorityHigh
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateToDestination
import com.example.app_state.topBarNavigation.NavigateToDestinationFlow
import com.example.app_state.topBarNavigation.NavigateUpAsync
import com.example.app_state.topBarNavigation.NavigateUpFlow
import com.example.app_state.topBarNavigation.NavigateUpSync
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.example.ui.data.TitleDescriptionIcon
import com.welvovel.core.coach.CoachModule
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.UserCreationDestination
import com.welvovel.features.common.data.UserSelectionDestination
import com.welvovel.features.common.data.UserSelectionSource
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutService
import com.welvovel.features.common.interfaces.Assignable
import com.welvovel.features.common.interfaces.ItemSelection
import com.welvovel.features.common.navigation.ExportScreens
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.navigation.missingNavId
import com.welvovel.features.common.views.user.UserSelectedToModify
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class UserSelectionViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext private val context: Context,
    private val userService: UserService,
    private val workoutService: WorkoutService,
    private val coachModule: CoachModule,
    groupService: GroupService,
) : UserSelectedToModify(appState, dataStoreManager, context, userService, groupService) {

    companion object {
        val TAG: String? = UserSelectionViewModel::class.simpleName
    }

    /**
     * Set only after the first user fetch has been handled; while true, init only rebuilds the top
     * bar, and arguments passed to later calls are dropped.
     */
    var init by mutableStateOf(false)
        private set

    private var assignable: Assignable? by mutableStateOf(null)
    private var intention: Intention by mutableStateOf(Intention.SelectOrAdd)
    private var destination: UserSelectionDestination by mutableStateOf(UserSelectionDestination.Athletes)
    private var source: UserSelectionSource by mutableStateOf(UserSelectionSource.Management)
    /**
     * Every user reachable in the current scope, before search and group filters; filteredEntities
     * is always derived from it.
     */
    private var entities by mutableStateOf<List<User>>(listOf())
    var filteredEntities by mutableStateOf<List<User>>(listOf())
        private set
    var searchText by mutableStateOf("")
        private set
    private var groups by mutableStateOf<List<Group>>(listOf())
    /**
     * Group chip filter; null means no group filter.
     */
    var selectedGroupForFilter by mutableStateOf<Group?>(null)
        private set
    private var workout by mutableStateOf<Workout?>(null)
    /**
     * Current picks, seeded from the export or event pre-selection or from the workout
     * participants, toggled by the UI and handed to the Done action. Every assignment is a new
     * list, so the state holder sees each change.
     */
    private var selectedUsersForWorkout by mutableStateOf<List<User>>(listOf())
    private var itemSelection: ItemSelection? by mutableStateOf(null)
    /**
     * Empty-state card, chosen by destination.
     */
    var firstUserData by mutableStateOf<TitleDescriptionIcon?>(null)
        private set

    suspend fun init(
        navController: NavController,
        deviceType: DeviceType,
        intention: Intention,
        destination: UserSelectionDestination,
        source: UserSelectionSource,
        workoutId: Long?,
        assignable: Assignable?,
        itemSelection: ItemSelection?
    ) {
        // A repeat call only re-applies the top bar; it does not fetch again.
        if (init) {
            userSelectionSetupTopBar()
            return
        }

        // Stored first because the setters below read destination, source, assignable and
        // itemSelection.
        this.navController = navController
        this.deviceType = deviceType
        this.intention = intention
        this.destination = destination
        this.source = source
        this.assignable = assignable
        this.itemSelection = itemSelection

        // Resolves scopedEntity in the base class; when it stays null no users are loaded and init
        // never becomes true.
        super.scopedEntityInit()

        // All falls back to the athlete role here, but the role filter is only applied in the
        // non-All branch.
        val userType = setUserType()

        setFirstUserData()
        setSelectedUsersForWorkout()

        scopedEntity?.let { currentEntity ->
            observableServiceRequest({ userService.getUsers(currentEntity) }, Dispatchers.Main) {
                if (it == null) return@observableServiceRequest
                var fetchedUsers = if (source == UserSelectionSource.Training || source == UserSelectionSource.ScheduleSelection) {
                    // join suspends the callback until the workout is loaded, so workout and the
                    // participant selection are set before entities and the top bar, whose Done
                    // state depends on them. A null workoutId is sent as 0.
                    viewModelScope.launch(Dispatchers.Main) {
                        val workoutValue = async(Dispatchers.IO) {
                            workoutService.getTrainingWorkout(workoutId ?: 0L)
                        }
                        workout = workoutValue.await()
                        // The second await returns the already completed result without loading
                        // again; a missing workout gives an empty selection.
                        selectedUsersForWorkout = workoutValue.await()?.participants?.toList() ?: emptyList()
                    }.join()
                    setGroupItems(currentEntity)
                    // setUserItems returns the de-duplicated list, and that list becomes
                    // fetchedUsers.
                    setUserItems(currentEntity, it)
                } else {
                    setGroupItems(currentEntity)
                    if (destination == UserSelectionDestination.All) {
                        setUserItems(currentEntity, it)
                    } else {
                        // Keeps users holding a permission whose key matches the destination role,
                        // e.g. the trainer role for Coaches.
                        val filteredUsers = it.filter { user -> user.permissions.any { permission -> permission.key == userType.type } }
                        // For Athletes, members of every group the scoping user administers are
                        // added even without the athlete permission. This branch treats the scope
                        // as a User.
                        val membersOfAdminGroups = if (userType.type == RoleDefinition.ATHLETE_ROLE.type) {
                            (currentEntity as User).adminIn.flatMap { group -> group.members }
                        } else listOf()
                        (filteredUsers + membersOfAdminGroups).toList()
                    }
                }

                entities = fetchedUsers

                // Outside Management, members of every group in scope are added to entities, each
                // user once.
                if (source != UserSelectionSource.Management) {
                    // Each pass copies entities and appends members not yet present, and entities
                    // is reassigned after every group. Example: entities [A] with groups g1 {A,B}
                    // and g2 {B,C} becomes [A,B], then [A,B,C].
                    groups.forEach { group ->
                        val fetchedUsersList = entities.toMutableList()
                        group.members.forEach { member ->
                            if (!entities.contains(member)) {
                                fetchedUsersList.add(member)
                            }
                        }
                        entities = fetchedUsersList
                    }
                }
                
                // Applies the current search text and group chip to the new list.
                filterAvailableEntities()

                userSelectionSetupTopBar()
                // Set last, once entities and the top bar are ready.
                init = true
            }
        }
        
        // Runs whether or not scopedEntity exists, so the top bar is set even when no users are
        // loaded.
        userSelectionSetupTopBar()
    }

    private fun userSelectionSetupTopBar() {
        // Compares the current back stack destination's label with the three user selection
        // routes. On any other screen, e.g. when the fetch finishes after navigating away, the top
        // bar is left untouched.
        val route = navController.currentBackStackEntry?.destination?.label
        if (route == TrainingScreens.UserSelection.route || route == ManagementScreens.UserSelection.route || route == ExportScreens.UserSelection.route)
            super.setupTopBar()
    }

    private fun setFirstUserData() {
        // All gets a warning icon instead of an add icon, matching onUserSelected, which ignores
        // the create request for All.
        firstUserData = when (destination) {
            UserSelectionDestination.Admins -> TitleDescriptionIcon(title = "Add first administrator", description = "Administrators can manage coaches, athletes and groups. They see all training data and have all rights for modification.", icon = Icons.Rounded.AddCircle)
            UserSelectionDestination.Coaches -> TitleDescriptionIcon(title = "Add first coach", description = "Coaches can manage athletes and groups. They can create and schedule workouts for their athletes and see all training data. A coach can only see their own workout templates.", icon = Icons.Rounded.AddCircle)
            UserSelectionDestination.Athletes -> TitleDescriptionIcon(title = "Add first athlete", description = "Athletes can only perform workouts.", icon = Icons.Rounded.AddCircle)
            UserSelectionDestination.All -> TitleDescriptionIcon(title = "We couldn't find any users!", description = "Please create an Admin, a Coach or an Athlete before performing a workout.", icon = Icons.Rounded.PriorityHigh)
        }
    }

    /**
     * Role whose permission key filters users in init.
     */
    private fun setUserType(): RoleDefinition {
        return when (destination) {
            UserSelectionDestination.Admins -> RoleDefinition.ADMIN_ROLE
            UserSelectionDestination.Coaches -> RoleDefinition.TRAINER_ROLE
            UserSelectionDestination.Athletes -> RoleDefinition.ATHLETE_ROLE
            else -> RoleDefinition.ATHLETE_ROLE
        }
    }

    private fun setSelectedUsersForWorkout() {
        // Export takes the selection held by itemSelection, and EventCreation keeps only the User
        // items of the assignable's pre-selection. Other sources keep the current list.
        if (source == UserSelectionSource.Export) itemSelection?.let { selectedUsersForWorkout = it.preSelectedUser }
        if (source == UserSelectionSource.EventCreation) assignable?.let { selectedUsersForWorkout = it.preSelection.filterIsInstance<User>() }
    }

    private fun setGroupItems(scopedEntity: LocalAccessEntity) {
        // A user scope offers the groups that user administers; any other scope is treated as a
        // single Group.
        groups = if (scopedEntity is User) scopedEntity.adminIn
        else listOf(scopedEntity as Group)
    }

    private fun setUserItems(scopedEntity: LocalAccessEntity, users: List<User>): List<User> {
        // toSet keeps first-occurrence order, so the scope user ends up last unless already
        // listed.
        return if (scopedEntity is User) (users + scopedEntity).toSet().toList()
        else users.toSet().toList()
    }

    fun onSearchTextChanged(text: String) {
        searchText = text
        filterAvailableEntities()
    }

    fun onGroupSelected(group: Group) {
        // Tapping the selected group again clears the filter.
        selectedGroupForFilter = if (selectedGroupForFilter == group) null else group
        filterAvailableEntities()
    }

    private fun filterAvailableEntities() {
        var list = entities

        if (searchText.isNotBlank()) {
            // Case-insensitive substring match in the default locale, e.g. search "an" keeps
            // "Anna" and "Jan".
            list = list.filter { it.name.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault())) }
        }

        // Athletes match groups they belong to, All matches groups they belong to or administer,
        // and Admins and Coaches match groups they administer.
        selectedGroupForFilter?.let { group ->
            list = list.filter { user ->
                when (destination) {
                    UserSelectionDestination.Athletes -> user.memberIn.contains(group)
                    UserSelectionDestination.All -> user.memberIn.contains(group) || user.adminIn.contains(group)
                    else -> user.adminIn.contains(group)
                }
            }
        }

        // Upper-casing the name keeps letter case from affecting the order.
        filteredEntities = list.sortedBy { it.name.uppercase() }
    }

    fun getSortedGroups(): List<Group> = groups.sortedBy { it.name.uppercase() }

    /**
     * True for the group with the smallest name in plain, case-sensitive string order. With no
     * groups, minByOrNull gives null and the result is false.
     */
    fun isFirstGroup(group: Group): Boolean = group == getSortedGroups().minByOrNull { it.name }

    fun navigateToRosterUpload() {
        // FLAG_ACTIVITY_NEW_TASK is required because context is the application context, not an
        // Activity.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("https://rosterupload.example")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    fun initSelected(user: User) = selectedUsersForWorkout.contains(user)
    /**
     * last() throws NoSuchElementException when filteredEntities is empty, so call it only while
     * rows are shown.
     */
    fun isLastUser(user: User) = user == filteredEntities.last()

    /**
     * With a user scope, returns the user's member groups that the scope user administers; with a
     * group scope, that group; with no scope, nothing.
     */
    fun getGroupsOfUser(user: User): List<Group> {
        val entity = scopedEntity ?: return emptyList<Group>()
        return if (entity is User) user.memberIn.filter { entity.adminIn.contains(it) }
        else listOf(entity as Group)
    }

    fun onAllUserSelectedForWorkout() {
        // Compares sizes only. With 3 picked and a search showing 2, the tap clears everything;
        // with 1 picked of 2 shown, it selects exactly the 2 shown and drops picks hidden by
        // filters.
        selectedUsersForWorkout = if (selectedUsersForWorkout.size >= filteredEntities.size) {
            selectedUsersForWorkout.toMutableList().apply { clear() }
        } else {
            selectedUsersForWorkout.toMutableList().apply { clear(); addAll(filteredEntities) }
        }
        // Refreshes the top bar so Done's enabled state follows the new selection.
        super.setTopBarAction()
    }

    fun onUserSelected(user: User? = null) {
        // A null user is the create request; for All it does nothing.
        if (user == null) {
            if (destination != UserSelectionDestination.All) onUserSelectedToModify()
            return
        }
        // SelectOrAdd toggles the pick; every other intention opens the user for editing.
        if (intention == Intention.SelectOrAdd) onUserSelectedForWorkout(user)
        else onUserSelectedToModify(user)
    }

    private fun onUserSelectedForWorkout(user: User) {
        selectedUsersForWorkout = selectedUsersForWorkout.toMutableList().apply { if (contains(user)) remove(user) else add(user) }
        super.setTopBarAction()
    }

    private fun onUserSelectedToModify(user: User? = null) {
        // setUserToModify runs before navigation so the chosen user is stored first.
        if (user != null) { setUserToModify(user); navigateToUserCreation(Intention.Update) }
        else navigateToUserCreation(Intention.Create)
    }

    private fun navigateToUserCreation(intention: Intention) {
        val userCreationDestination = when (destination) {
            UserSelectionDestination.Admins -> UserCreationDestination.Admin.value
            UserSelectionDestination.Coaches -> UserCreationDestination.Coach.value
            UserSelectionDestination.Athletes -> UserCreationDestination.Athlete.value
            else -> UserCreationDestination.Athlete.value
        }
        // Route joins the creation route, the intention value and the role value with slashes; All
        // is sent as Athlete.
        navController.navigate(route = "${ManagementScreens.UserCreation.route}/${intention.value}/$userCreationDestination")
    }

    override fun checkAvailability(value: Int?): Boolean {
        val entity = scopedEntity
        // Every check is false without a scope user or a value, including data checks such as
        // Entities, so a Group scope turns all of them off.
        if (entity == null || entity !is User || value == null) return false

        // fromValue throws for codes outside the enum.
        return when (Availability.fromValue(value)) {
            Availability.AddTrainerAndAdmin -> {
                if (destination != UserSelectionDestination.Admins && destination != UserSelectionDestination.Coaches) return false
                // Requires a permission with the paid owner role key.
                entity.permissions.any { it.key == RoleDefinition.OWNER_PAYED_ROLE.type }
            }
            Availability.AddAthletes -> {
                if (destination != UserSelectionDestination.Athletes) return false
                // Any role other than athlete may add athletes
                entity.permissions.any { it.key != RoleDefinition.ATHLETE_ROLE.type }
            }
            Availability.RosterUpload -> {
                if (destination != UserSelectionDestination.Athletes) return false
                entity.permissions.any { it.key == RoleDefinition.OWNER_PAYED_ROLE.type || it.key == RoleDefinition.OWNER_FREE_ROLE.type || it.key == RoleDefinition.ADMIN_ROLE.type }
            }
            // True only when roster upload is allowed, users exist and the screen is not picking
            // for a workout.
            Availability.RosterUploadFilter -> checkAvailability(Availability.RosterUpload.value) && checkAvailability(Availability.Entities.value) && intention != Intention.SelectOrAdd
            Availability.FilterAvailable -> checkAvailability(Availability.Groups.value) || checkAvailability(Availability.Entities.value)
            Availability.IsSelection -> intention == Intention.SelectOrAdd || intention == Intention.Remove
            Availability.Groups -> groups.isNotEmpty()
            Availability.IsExport -> source == UserSelectionSource.Export
            Availability.Entities -> entities.isNotEmpty()
            Availability.FilteredEntities -> filteredEntities.isNotEmpty()
        }
    }

    override fun topBarAction(): BaseTopBarAction? {
        return when (source) {
            UserSelectionSource.Management -> when (destination) {
                UserSelectionDestination.Admins -> IconTopBarAction(icon = Icons.Rounded.Add, enabled = true, navigation = NavigateToDestination(destination = "${ManagementScreens.UserCreation.route}/${Intention.Create.value}/${UserCreationDestination.Admin.value}"))
                UserSelectionDestination.Coaches -> IconTopBarAction(icon = Icons.Rounded.Add, enabled = true, navigation = NavigateToDestination(destination = "${ManagementScreens.UserCreation.route}/${Intention.Create.value}/${UserCreationDestination.Coach.value}"))
                UserSelectionDestination.Athletes -> {
                    val entity = scopedEntity
                    // No Add button without a scope, or for a user whose first permission is the
                    // free owner role once exactly 3 users are listed.
                    if (entity == null || ((entity as User).permissions[0].key == RoleDefinition.OWNER_FREE_ROLE.type && entities.size == 3)) null
                    else IconTopBarAction(icon = Icons.Rounded.Add, enabled = true, navigation = NavigateToDestination(destination = "${ManagementScreens.UserCreation.route}/${Intention.Create.value}/${UserCreationDestination.Athlete.value}"))
                }
                else -> throw IllegalStateException("Admins, Coaches and Athletes are the only options from navigation source $source")
            }
            UserSelectionSource.WorkoutSelection, UserSelectionSource.ScheduleSelection -> {
                // The current destination id, or Int.MIN_VALUE when there is no back stack entry,
                // goes with the Training target. Done needs at least one pick and runs
                // saveSelection.
                val currentDestinationId = navController.currentBackStackEntry?.destination?.id ?: Int.MIN_VALUE
                IconTopBarAction(icon = Icons.Rounded.Done, enabled = selectedUsersForWorkout.isNotEmpty(), navigation = NavigateToDestinationFlow("Training", currentDestinationId, action = { saveSelection() }))
            }
            UserSelectionSource.Training -> {
                val w = workout
                // The suppression silences the warning for comparing the selection list with
                // participants, which have a different type.
                @Suppress("COMPARISON_VALUES_HAVE_DIFFERENT_TYPES")
                if (entities.isNotEmpty() && w != null) {
                    IconTopBarAction(icon = Icons.Rounded.Done, enabled = selectedUsersForWorkout != w.participants, navigation = NavigateUpFlow(action = { oneShotServiceRequest({ workoutService.updateAthletesOfActiveWorkout(w, selectedUsersForWorkout, coachModule.provideCoach()) }) }))
                } else null
            }
            // When itemSelection is null, the action returns Unit without passing the picks
            // anywhere.
            UserSelectionSource.Export -> IconTopBarAction(icon = Icons.Rounded.Done, enabled = true, navigation = NavigateUpAsync(action = { itemSelection?.selectUser(selectedUsersForWorkout) ?: Unit }))
            // Done needs at least one pick and hands the picks to the assignable on navigating up.
            UserSelectionSource.EventCreation -> IconTopBarAction(icon = Icons.Rounded.Done, enabled = selectedUsersForWorkout.isNotEmpty(), navigation = NavigateUpSync(action = { assignable?.saveAssignment(selectedUsersForWorkout) }))
        }
    }

    private fun saveSelection(): Flow<Any> = oneShotServiceRequest({
        // Reads workoutId from the current entry's arguments. missingNavId is reached only when
        // the entry or its arguments are null, since Bundle.getLong gives 0 for a missing key.
        val workoutId = navController.currentBackStackEntry?.arguments?.getLong("workoutId") ?: missingNavId("workoutId")
        workoutService.createActiveWorkoutFromTemplate(workoutId, selectedUsersForWorkout, coachModule.provideCoach())
    })

    override fun navigateUpAction(): BaseTopBarAction = NavigateUpTopBarAction()

    /**
     * The context parameter is unused; titles are fixed strings chosen by destination.
     */
    override fun viewTitle(context: Context): String {
        return when (destination) {
            UserSelectionDestination.Admins -> "Admins"
            UserSelectionDestination.Coaches -> "Coaches"
            UserSelectionDestination.Athletes -> "Athletes"
            else -> "Users"
        }
    }

    /**
     * Integer codes passed to checkAvailability. They must stay unique, because fromValue looks
     * them up in a map keyed by value.
     */
    enum class Availability(val value: Int) {
        AddTrainerAndAdmin(value = 0),
        AddAthletes(1),
        RosterUpload(2),
        RosterUploadFilter(3),
        FilterAvailable(4),
        IsSelection(5),
        Groups(6),
        IsExport(7),
        Entities(8),
        FilteredEntities(9);

        companion object {
            private val map = Availability.values().associateBy(Availability::value)
            /**
             * Unknown codes throw a RuntimeException, e.g. 10.
             */
            fun fromValue(value: Int): Availability = map[value] ?: throw RuntimeException("Invalid item for availability value: $value")
        }
    }
}
