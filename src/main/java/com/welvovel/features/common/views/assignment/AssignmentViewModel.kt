/*
 * Prepares the assignment screen. On first init it takes the parent Assignable and loads the
 * scoped entity. It then picks the candidates (the scoped user's assigned users for group
 * creation, otherwise the parent's entities), splits them into role sections and seeds the
 * selection from the parent's preselection. onEntitySelected toggles entries and rebuilds the top
 * bar action; the check icon hands the selection to saveAssignment before navigating up. Top bar
 * setup only runs while the back stack's current destination is the assignment route.
 */
package com.welvovel.features.common.views.assignment

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateUpSync
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.AssignmentSource
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.UserCreationDestination
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.interfaces.Assignable
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class AssignmentViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    userService: UserService,
    groupService: GroupService
) : ScopedEntityViewModel(appState, dataStoreManager, context, userService, groupService) {
    /**
     * Set in init before the null-parent check, so it is available after any init call.
     */
    lateinit var source: AssignmentSource

    // [entities] derives from the views that direct to this, so given what a native user or a group is currently assigned to
    private var entities: List<LocalAccessEntity> by mutableStateOf(listOf())

    /**
     * Sections in the order admins, coaches, groups, athletes; neverEqualPolicy makes every
     * assignment notify observers, even with an equal list.
     */
    var sortedEntities: List<DisplayedEntities> by mutableStateOf(listOf(), neverEqualPolicy())
        private set

    /**
     * Starts as the parent's preselection and is replaced with a new list on each toggle, so
     * observers see the change.
     */
    private var selectedEntities: List<LocalAccessEntity> by mutableStateOf(listOf(), neverEqualPolicy())

    var init: Boolean by mutableStateOf(false)
        private set

    /**
     * Parent that supplies the candidates and preselection and receives the final selection; null
     * leaves the screen empty.
     */
    var assignable: Assignable? by mutableStateOf(null)
        private set

    /**
     * Only assigned when the source is UserCreation, so for other sources it stays Unknown and the
     * admin and coach sections are never shown.
     */
    private var userSource: UserCreationDestination by mutableStateOf(UserCreationDestination.Unknown)

    suspend fun init(
        navController: NavController?,
        deviceType: DeviceType?,
        source: AssignmentSource,
        parentViewModel: Assignable?
    ) {
        // Repeat calls keep the existing state and only refresh the top bar.
        if (init) {
            assignmentSetupTopBar()
            return
        }

        // Null arguments keep the previously set navController and deviceType.
        navController?.let { this.navController = it }
        deviceType?.let { this.deviceType = it }

        assignable = parentViewModel
        this.source = source

        if (parentViewModel == null) {
            init = true
            assignmentSetupTopBar()
            assignmentSetupTopBar()
            return
        }

        // Get user source from parent view model
        if (source == AssignmentSource.UserCreation) {
            // A UserCreation parent must provide userSource; a null fails init here with a
            // NullPointerException.
            userSource = parentViewModel.userSource
                ?: throw NullPointerException("When navigating from userCreation, this should not be null")
        }

        // Get the scoped entity
        super.scopedEntityInit()

        entities.toMutableList().clear()

        // When creating a group, the entities come from the users assigned to the scoped user,
        // from all other screens they come from the parent view model
        entities = if (source == AssignmentSource.GroupCreation) {
            (scopedEntity as User).assignedUsers
        } else {
            parentViewModel.entities
        }
        // Must run after userSource and entities are set, since both decide which sections appear.
        sortEntities()

        selectedEntities = parentViewModel.preSelection

        init = true
        assignmentSetupTopBar()
        assignmentSetupTopBar()
    }

    // ========================
    // TOPBAR HANDLING
    // ========================

    private fun assignmentSetupTopBar() {
        // Don't set new topBarAction when not on the assignment screen
        val currentBackstack = navController.currentBackStackEntry
        val currentRoute = currentBackstack?.destination?.label
        // The destination label is compared with the route string, so a call made from another
        // screen leaves that screen's top bar alone.
        if (currentRoute != ManagementScreens.Assignment.route) return
        super.setupTopBar()
    }

    // ========================
    // LOGIC
    // ========================

    private fun sortEntities() {
        val users = entities.filterIsInstance<User>()
        // Each user's role is read from its first permission, so every user needs at least one
        // permission; first() throws on an empty list.
        val admins = users.filter { it.permissions.first().key == RoleDefinition.ADMIN_ROLE.type }
            .sortedBy { it.name.uppercase() }

        val coaches = users.filter { it.permissions.first().key == RoleDefinition.TRAINER_ROLE.type }
            .sortedBy {
                it.name.uppercase()
            }
        // Groups sort by raw name, so case matters here, unlike the uppercase user sorts where
        // "bob" and "Alice" order as Alice, bob.
        val groups = entities.filterIsInstance<Group>().sortedBy { it.name }
        val athletes = users.filter { it.permissions.first().key == RoleDefinition.ATHLETE_ROLE.type }
            .sortedBy { it.name.uppercase() }


        // Admins are only listed when the user is created by You; coaches (next) also when created
        // by Admin.
        if (admins.isNotEmpty() && userSource == UserCreationDestination.You) {
            sortedEntities = sortedEntities.toMutableList().apply {
                add(DisplayedEntities(EntityType.Admin, admins))
            }

        }
        if (coaches.isNotEmpty() && (userSource == UserCreationDestination.You || userSource == UserCreationDestination.Admin)) {
            sortedEntities = sortedEntities.toMutableList().apply {
                add(DisplayedEntities(EntityType.Coach, coaches))
            }
        }
        if (groups.isNotEmpty()) {
            sortedEntities = sortedEntities.toMutableList().apply {
                add(DisplayedEntities(EntityType.Group, groups))
            }
        }
        if (athletes.isNotEmpty()) {
            sortedEntities = sortedEntities.toMutableList().apply {
                add(DisplayedEntities(EntityType.Athlete, athletes))
            }
        }
    }

    fun onEntitySelected(entity: LocalAccessEntity) {
        val newList = selectedEntities.toMutableList()
        // Toggles membership. An entity added back goes to the end: unselecting A from [A, B]
        // gives [B], and selecting it again gives [B, A].
        if (!selectedEntities.contains(entity)) newList.add(entity)
        else newList.remove(entity)
        selectedEntities = newList
        super.setTopBarAction()
    }

    fun isInEntitiesSelected(entity: LocalAccessEntity) = selectedEntities.contains(entity)

    // Takes in a user and returns its groups that are relevant for the scoped entity
    fun getGroupsOfUser(user: User): List<Group> {
        // Without a scoped entity no groups are shown.
        val scopedEntity = scopedEntity ?: return listOf()

        // A scoped user keeps only those of the user's groups it administers; any other scope is
        // treated as a single Group and returned alone.
        return if (scopedEntity is User) user.memberIn.filter { scopedEntity.adminIn.contains(it) }
        else listOf(scopedEntity as Group)
    }


    /**
     * Every value is accepted on this screen.
     */
    override fun checkAvailability(value: Int?) = true

    override fun viewTitle(context: Context): String {
        return "Assignment"
    }

    override fun topBarAction(): BaseTopBarAction {
        return IconTopBarAction(
            icon = Icons.Rounded.CheckCircle,
            enabled = selectedEntities != assignable?.preSelection,
            navigation = NavigateUpSync {
                // The selection is handed to the parent synchronously as part of navigating up.
                assignable?.saveAssignment(
                    selectedEntities
                )
            },
        )
    }

    override fun navigateUpAction(): BaseTopBarAction {
        return NavigateUpTopBarAction()
    }
}
