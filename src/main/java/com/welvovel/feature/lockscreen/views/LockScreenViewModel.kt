/*
 * Backs a lock screen where the logged-in user picks one of their profiles (themselves, their
 * local access users or their local access groups) and unlocks it, with a 4-digit PIN if that
 * profile has one. init loads the user and the role list into the Compose state the screen reads.
 * A selection either unlocks at once or opens the PIN dialog, and onPINChanged checks the PIN.
 * Unlocking stores the chosen entity through DataStoreManager and navigates to the training
 * module's top-level route, using the navController that init stores, so init must run first.
 */
package com.welvovel.feature.lockscreen.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.Role
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.RoleService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import com.welvovel.training.TrainingModule
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class LockScreenViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    private val userService: UserService,
    private val roleService: RoleService,
    private val trainingModule: TrainingModule,
    groupService: GroupService
) : ScopedEntityViewModel(appState, dataStoreManager, context, userService, groupService) {
    /**
     * Kept private; checkAvailability compares the scoped entity against this user's id.
     */
    private var user by mutableStateOf<User?>(null)

    var entities by mutableStateOf(emptyList<LocalAccessEntity>())
        private set
    var userRoles by mutableStateOf<List<Role>>(emptyList())
        private set
    var selectedEntity by mutableStateOf<LocalAccessEntity?>(null)
        private set
    var showDialog by mutableStateOf(false)
        private set
    var pin by mutableStateOf("")
        private set
    var pinError by mutableStateOf(false)
        private set
    var init by mutableStateOf(false)
        private set
    private val availableRoles =
        listOf(
            RoleDefinition.OWNER_PAYED_ROLE,
            RoleDefinition.ADMIN_ROLE,
            RoleDefinition.TRAINER_ROLE,
            RoleDefinition.ATHLETE_ROLE
        )


    /**
     * Toggles the dialog; closing it clears the typed PIN, so reopening starts empty.
     */
    fun setDialogVisible() {
        showDialog = !showDialog
        if (!showDialog) {
            pin = ""
        }
    }

    suspend fun init(navController: NavController, deviceType: DeviceType) {
        // The flag is set only once a non-null logged-in user arrives, so after a null result the
        // next call runs the whole setup again.
        if (init) {
            lockScreenSetupTopBar()
            return
        }

        this.navController = navController
        this.deviceType = deviceType
        scopedEntityInit()
        observableServiceRequest(
            request = { userService.getLoggedInUser() },
            successResponse = { result ->
                if (result != null) {
                    user = result
                    // Rebuilt from scratch: the user first, then non-deleted local access users,
                    // then non-deleted groups; a user with two local users (one deleted) and one
                    // group yields three entries.
                    val mutablelist = entities.toMutableList()
                    mutablelist.clear()
                    mutablelist.add(result)
                    mutablelist.addAll(result.localAccessUsers.filter { !it.deleted })
                    mutablelist.addAll(result.localAccessGroups.filter { !it.deleted })
                    entities = mutablelist
                    init = true
                }

            }
        )
        // Looks up the stored roles whose names match the four role definitions above.
        userRoles = roleService.getRolesByName(availableRoles.map { it.type })
        lockScreenSetupTopBar()
        lockScreenSetupTopBar()
    }

    private fun lockScreenSetupTopBar() {
        super.setupTopBar()
    }

    fun onEntitySelected(item: LocalAccessEntity) {
        selectedEntity = item

        // A null or empty PIN unlocks straight away, without showing the dialog.
        if (selectedEntity?.pin == null || selectedEntity?.pin?.isEmpty() == true) {
            handleScreenUnlock()
            return
        }
        setDialogVisible()
    }

    fun onPINChanged(text: String) {
        this.pin = text
        // Checked only at exactly four characters; on a match the unlock waits 500 ms, on a
        // mismatch the error shows for 500 ms, then the PIN and error are reset.
        if (text.length == 4) {
            val handler = Handler(Looper.getMainLooper())
            if (this.pin == selectedEntity?.pin) {
                // unlock screen
                handler.postDelayed({
                    handleScreenUnlock()
                }, 500)
            } else {
                pinError = true
                handler.postDelayed(
                    {
                        this.pin = ""
                        pinError = false

                    },
                    500
                )
            }
        }

    }

    private fun handleScreenUnlock() {
        viewModelScope.launch(Dispatchers.Main) {
            // Saves the entity's id and serverId with a type label, "User" for User instances and
            // "Group" for anything else; both are read from selectedEntity, which onEntitySelected
            // sets.
            dataStoreManager.setScreenUnLocked(
                selectedEntity!!.id,
                selectedEntity!!.serverId,
                if (selectedEntity is User) "User" else "Group"
                )
            navController.navigate(trainingModule.topLevelNavigation().route)
        }
    }

    /**
     * Ends the session; the main screen then returns to the login screen.
     */
    fun logout() {
        viewModelScope.launch {
            dataStoreManager.logout()
        }
    }

    override fun checkAvailability(value: Int?): Boolean {
        // The value argument is ignored; this is true only when the scoped entity is a User whose
        // id equals the logged-in user's id.
        return scopedEntity != null && scopedEntity is User && user != null && (scopedEntity as User).id == user?.id
    }

    /**
     * This screen shows no top bar action, no up navigation and an empty title.
     */
    override fun topBarAction(): BaseTopBarAction? {
        return null
    }

    override fun navigateUpAction(): BaseTopBarAction? {
        return null
    }

    override fun viewTitle(context: Context): String {
        return ""

    }
}
