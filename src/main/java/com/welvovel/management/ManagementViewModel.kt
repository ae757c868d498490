/*
 * Backs the management screen: it counts athletes, coaches, admins, groups, exercises, template
 * and scheduled workouts, and devices for the scoped entity, and picks which menu rows to show.
 * init must run first. It stores the navController and deviceType, runs the base scoped setup,
 * loads the session ids and then the local user, and registers observable requests whose callbacks
 * write the counts into Compose state. getValue turns those counts into row labels, and isLast and
 * handleNavigation serve the list rows. The init flag stops the setup from repeating, so later
 * calls only refresh the top bar.
 */
package com.welvovel.management

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Device
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.database.entities.WorkoutState
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.domain.services.DeviceService
import com.welvovel.features.common.domain.services.ExerciseService
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutService
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * userService and groupService go to ScopedEntityViewModel, and this class also keeps userService
 * for its own lookups.
 */
class ManagementViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    private val userService: UserService,
    private val deviceService: DeviceService,
    private val exerciseService: ExerciseService,
    private val workoutService: WorkoutService,
    groupService: GroupService
): ScopedEntityViewModel(
    appState = appState,
    dataStoreManager = dataStoreManager,
    context = context,
    userService = userService,
    groupService = groupService
) {
    /**
     * Each count is Compose state, so a callback that updates it recomposes the rows that read it
     * through getValue. Each count stays 0 until its request reports.
     */
    private var athleteCount by mutableStateOf(0)
    private var coachCount by mutableStateOf(0)
    private var adminCount by mutableStateOf(0)
    private var groupCount by mutableStateOf(0)
    private var exerciseCount by mutableStateOf(0)
    private var workoutCount by mutableStateOf(0)
    private var scheduledWorkoutCount by mutableStateOf(0)
    private var deviceCount by mutableStateOf(0)
    /**
     * Taken from the scoped user and shown as the denominator of the Devices row.
     */
    private var sessionMax by mutableStateOf(0)

    /**
     * Set to true only at the end of the scopedEntity branch, so if scopedEntity is null the next
     * call runs the full setup again.
     */
    var init by mutableStateOf(false)
        private set

    /**
     * Read from the session settings. The local user it loads decides, by its first permission,
     * whether a Devices row is appended.
     */
    private var localUserId by mutableStateOf(0L)
    private var localUser: User? by mutableStateOf(null)

    /**
     * Starts empty and is replaced once the scoped entity's role or group type is known.
     */
    var managementListItems by mutableStateOf(listOf<ManagementItems>())
        private set

    /**
     * Passed to the exercise query as the account filter.
     */
    private var accountId by mutableStateOf(0L)

    suspend fun init(navController: NavController, deviceType: DeviceType) {
        if (init) {
            managementSetupTopBar()
            return
        }
        this.navController = navController
        this.deviceType = deviceType
        super.scopedEntityInit()

        viewModelScope.launch(Dispatchers.Main) {
            async(Dispatchers.IO) { dataStoreManager.sessionSettings.first() }.await().let {
                localUserId = it.userId
                accountId = it.localAccountId
            }
        }.join()

        viewModelScope.launch(Dispatchers.Main) {
            async(Dispatchers.IO) {
                userService.getUserById(localUserId)
            }.await().let {
                localUser = it
            }
        }.join()

        // The sync trigger runs only when isGooglePlayServiceAvailable reports false.
        if (!dataStoreManager.isGooglePlayServiceAvailable().first()) {
            this.triggerSyncIfNotHappendSince(5L)
        }

        // When scopedEntity is null, none of the counts load and init stays false.
        scopedEntity?.let {
            if (it is User) {
                observableServiceRequest({ userService.getUser(it.id) }) { user ->
                    if (user != null) {
                        athleteCount = filterForRole(user, RoleDefinition.ATHLETE_ROLE)
                        coachCount = filterForRole(user, RoleDefinition.TRAINER_ROLE)
                        adminCount = filterForRole(user, RoleDefinition.ADMIN_ROLE)
                        groupCount = user.adminIn.size
                        sessionMax = user.sessionMax
                        // The rows depend on the scoped user's first permission, so the
                        // permissions list must not be empty. For the admin, trainer and athlete
                        // lists, Devices is appended only when the local user's first permission
                        // is the same role. For example, a scoped admin viewed by a local trainer
                        // gets no Devices row. The owner lists are used as they are.
                        managementListItems = when (user.permissions[0].key) {
                            RoleDefinition.OWNER_PAYED_ROLE.type -> ownerPayedListItems
                            RoleDefinition.OWNER_FREE_ROLE.type -> ownerFreeListItems
                            RoleDefinition.ADMIN_ROLE.type -> adminListItems.toMutableList().also {
                                    if (localUser?.permissions?.get(0)?.key == RoleDefinition.ADMIN_ROLE.type) {
                                        it.add(ManagementItems.Devices)
                                    }
                                }
                            RoleDefinition.TRAINER_ROLE.type -> coachListItems.toMutableList().also {
                                    if (localUser?.permissions?.get(0)?.key == RoleDefinition.TRAINER_ROLE.type) {
                                        it.add(ManagementItems.Devices)
                                    }
                                }
                            else -> athleteListItems.toMutableList().also {
                                    if (localUser?.permissions?.get(0)?.key == RoleDefinition.ATHLETE_ROLE.type) {
                                        it.add(ManagementItems.Devices)
                                    }
                                }
                        }
                    }
                }
                // Template workouts are counted only for users who are not athletes, so for
                // athletes workoutCount stays 0.
                if (it.permissions[0].key != RoleDefinition.ATHLETE_ROLE.type) {
                    observableServiceRequest({
                        workoutService.getScopedWorkouts(
                            WorkoutState.Template,
                            it
                        )
                    }) { workouts ->
                        if (workouts != null) {
                            workoutCount = workouts.size
                        }
                    }
                }
                observableServiceRequest({
                    workoutService.getScopedWorkouts(
                        WorkoutState.Scheduled,
                        it
                    )
                }) { scheduledWorkouts ->
                    if (scheduledWorkouts != null) {
                        scheduledWorkoutCount = scheduledWorkouts.size
                    }
                }
            }
            // A group gets only a scheduled-workout count and the fixed group row list.
            if (it is Group) {
                observableServiceRequest({
                    workoutService.getScopedWorkouts(
                        WorkoutState.Scheduled,
                        it
                    )
                }) { scheduledWorkouts ->
                    if (scheduledWorkouts != null) {
                        scheduledWorkoutCount = scheduledWorkouts.size
                    }
                }
                managementListItems = groupListItems
            }


            // An exercise is dropped only if it is both deleted and deprecated. An unassigned
            // exercise is kept only when derivedFrom is set. For example, a deleted but not
            // deprecated exercise that is assigned is still counted.
            observableServiceRequest({ exerciseService.getExercises(true, accountId = accountId) }) { list ->
                list?.filter { ex ->
                    !(ex.deleted && ex.deprecated)
                }?.filter { ex ->
                    !ex.checkIfUnassigned() || (ex.checkIfUnassigned() && ex.derivedFrom != null)
                }?.let { filteredList ->
                    exerciseCount = filteredList.size
                }
            }

            observableServiceRequest({ deviceService.getConnectedDevices() }) { devices ->
                if (devices != null) {
                    deviceCount = displayDevices(devices).size
                }
            }

            managementSetupTopBar()
            init = true
        }
        // This runs on every path, including when scopedEntity is null, so the top bar is set up
        // either way.
        managementSetupTopBar()
    }

    override fun navigateUpAction(): BaseTopBarAction? {
        return null
    }

    /**
     * Every value is treated as available.
     */
    override fun checkAvailability(value: Int?): Boolean {
        return true
    }


    /**
     * Keeps the devices that are not deleted and whose linked user id equals the scoped entity's
     * id, then keeps one device per deviceId, the first in list order. For example, kept devices
     * with deviceIds A, A, B give two entries.
     */
    private fun displayDevices(devices: List<Device>): List<Device> {
        val displayDevices = mutableListOf<Device>()
        scopedEntity?.let { scoped ->
            // Devices of the scoped user that are not deleted
            val userDevices = devices.filter { entity ->
                val user = entity.user.target
                !entity.deleted && user?.id == scoped.id
            }
            // One device per distinct device id
            userDevices.map { it.deviceId }.toSet().forEach { deviceId ->
                if (userDevices.count { it.deviceId == deviceId } >= 1) {
                    displayDevices.add(userDevices.first { it.deviceId == deviceId })
                }
            }
        }
        return displayDevices
    }

    override fun topBarAction(): BaseTopBarAction? {
        return null
    }

    private fun managementSetupTopBar() {
        // The top bar is set up only when the current destination's label equals the Management
        // route. Otherwise nothing happens.
        navController.currentBackStackEntry?.destination?.label?.let { label ->
            when (label) {
                ManagementScreens.Management.route -> super.setupTopBar()
            }
        }
    }

    override fun viewTitle(context: Context): String {
        return "Management"
    }

    /**
     * Counts assigned users holding any permission of the role. For ATHLETE_ROLE it also adds
     * every member of each group the user is admin in. Deleted users are removed, and toSet merges
     * equal entries, so a user who is both assigned and a group member counts once when the two
     * entries are equal.
     */
    private fun filterForRole(user: User, roleDefinition: RoleDefinition): Int {
        val filterUserList = user.assignedUsers.filter {
            it.permissions.filter {
                it.key == roleDefinition.type
            }.isNotEmpty()
        }
        val filterGroupUserList = when (roleDefinition) {
            RoleDefinition.ATHLETE_ROLE -> user.adminIn.map { it.members }.fold(mutableListOf<User>()) { acc, users ->
                acc.addAll(users)
                acc
            }
            else -> mutableListOf()
        }
        return (filterUserList + filterGroupUserList).filter {
            !it.deleted
        }.toSet().size
    }


    /**
     * Devices shows current over maximum, such as "2/5" for deviceCount 2 and sessionMax 5. Items
     * not listed here get an empty string.
     */
    fun getValue(item: ManagementItems): String {
        return when (item) {
            ManagementItems.Athletes -> athleteCount.toString()
            ManagementItems.Coaches -> coachCount.toString()
            ManagementItems.Admins -> adminCount.toString()
            ManagementItems.Groups -> groupCount.toString()
            ManagementItems.Workouts -> workoutCount.toString()
            ManagementItems.Exercises -> exerciseCount.toString()
            ManagementItems.Devices -> "$deviceCount/$sessionMax"
            ManagementItems.Schedule -> scheduledWorkoutCount.toString()
            else -> ""
        }
    }

    /**
     * last() throws on an empty list, so this must only be called once managementListItems has
     * been filled.
     */
    fun isLast(item: ManagementItems): Boolean {
        return item == this.managementListItems.last()
    }

    /**
     * Navigates to the destination stored on the item itself.
     */
    fun handleNavigation(item: ManagementItems) {
        navController.navigate(item.navigation)
    }

}
