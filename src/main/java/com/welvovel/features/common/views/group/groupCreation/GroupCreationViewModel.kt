/*
 * Backs a screen that creates a new group or edits an existing one, holding the group's name,
 * color, PIN and members as Compose state. `init` must run first: it stores the navigation
 * controller, device type and intention, and in Update mode loads the group and copies its fields
 * into that state. The UI then changes the state through the name, color and PIN handlers, and the
 * assignment screen reads and writes the member list through the Assignable overrides. The top
 * bar's Done action calls `saveGroup`, which writes the state back into `group`, creates or
 * updates it with the loading flag on, and navigates up.
 */
package com.welvovel.features.common.views.group.groupCreation

import android.content.Context
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Done
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.example.app_state.topBarNavigation.StayOnPageAsync
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.Role
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.AssignmentSource
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.GroupColors
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.UserCreationDestination
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.interfaces.Assignable
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.navigation.missingNavId
import com.welvovel.features.common.utils.hideAfterTime
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Top-bar setup, the scoped entity and service requests come from ScopedEntityViewModel, and the
 * member-assignment hooks come from Assignable.
 */
@HiltViewModel
class GroupCreationViewModel @Inject constructor(
    appState : AppState,
    dataStoreManager: DataStoreManager,
    private val groupService: GroupService,
    userService: UserService,
    @ApplicationContext context: Context,
) : ScopedEntityViewModel(appState = appState, dataStoreManager = dataStoreManager, context = context, userService = userService, groupService = groupService), Assignable {
    /**
     * Becomes true once the screen's data is ready; in Update mode this happens only when the
     * fetched group is non-null, and later `init` calls then only refresh the top bar.
     */
    var init by mutableStateOf(false)
        private set
    /**
     * Stays a blank placeholder when creating; `saveGroup` writes the edited values into this same
     * instance before sending it.
     */
    var group : Group = Group("")
        private set

    /**
     * Assigned only on the Update load path, so reading it before that load completes throws;
     * `saveGroup` reads it only for Update.
     */
    lateinit var previousAssignedMembers : List<User>

    private var intention by mutableStateOf(Intention.Create)

//    Group properties
    var name by mutableStateOf("")
        private set
    var color by mutableStateOf(GroupColors.None)
        private set
    var pin by mutableStateOf("")
        private set
    /**
     * Collects PIN digits while the user types; `pin` changes only when four digits have been
     * entered and the sheet closes.
     */
    var editablePin by mutableStateOf("")
        private set
    private var hasLocalLogin by mutableStateOf(false)
    /**
     * Always kept sorted by uppercased name, so "bob" and "Alice" are ordered Alice, bob.
     */
    private var member by mutableStateOf<List<User>>(emptyList())

    var bottomDrawerContent by mutableStateOf(BottomDrawerContent.Color)
        private set

    enum class BottomDrawerContent {
        Color,
        Pin
    }

    /**
     * Drawer display order; `isLast` compares against the final entry.
     */
    val groupColors = listOf(
        GroupColors.None,
        GroupColors.Red,
        GroupColors.Orange,
        GroupColors.Yellow,
        GroupColors.Lime,
        GroupColors.Green,
        GroupColors.LightBlue,
        GroupColors.Blue,
        GroupColors.Purple,
        GroupColors.Rose
    )

    /**
     * The first call does the setup; any repeat call, such as on recomposition, only re-applies
     * the top bar and returns.
     */
    suspend fun init(navController: NavController, deviceType: DeviceType, intention: Intention, groupId: Long?){
        if(init) {
            groupCreationSetupTopBar()
            return
        }
        this@GroupCreationViewModel.navController = navController
        this@GroupCreationViewModel.deviceType = deviceType
        this@GroupCreationViewModel.intention = intention
        super.scopedEntityInit()

        if(intention == Intention.Update){
            oneShotServiceRequest(
                request = { groupService.getGroupById(groupId ?: missingNavId("groupId")) },
                successResponse = {
                    if(it != null){
                        group = it
                        name = group.name
                        color = GroupColors.fromKey(group.color)
                        pin = group.pin.orEmpty()
                        hasLocalLogin = group.hasLocalLogin

                        // Replaces the list with the loaded group's members, sorted
                        // case-insensitively.
                        member = member.toMutableList().apply {
                            clear()
                            addAll(group.members)
                        }.sortedBy { it.name.uppercase() }

                        // Snapshot of the members as loaded, passed to `updateGroup` so it can
                        // tell which members were added or removed.
                        previousAssignedMembers = member

                        groupCreationSetupTopBar()
                        init = true
                    }
                }
            )
        } else {
            // Create mode has nothing to load, so the screen is ready immediately.
            init = true
        }

        // Runs in both modes; in Update mode the load callback applies the top bar again once the
        // group's data has been filled in.
        groupCreationSetupTopBar()

    }

    private fun groupCreationSetupTopBar(){
        // Touches the top bar only while GroupCreation is the current destination, so a call made
        // while another screen is on top leaves that screen's bar alone.
        if(navController.currentBackStackEntry?.destination?.label == ManagementScreens.GroupCreation.route)
            super.setupTopBar()
    }

//    Text Field
    fun onNameChanged(text: String){
        this.name = text
        // Refreshes the top-bar action so the Done button's enabled state follows the new name.
        super.setTopBarAction()
    }

//    Color Drawer
    fun onColorChange(
        color: GroupColors,
        sheetState: ModalBottomSheetState,
        scope: CoroutineScope
    ) {
        // The chosen color is applied only in `onClose`, after the sheet has hidden.
        viewModelScope.launch (Dispatchers.IO){
            hideAfterTime(
                sheetState = sheetState,
                sheetScope = scope,
                resetAction = {
                    this@GroupCreationViewModel.color = color
                }
            )
        }
    }

//    Pin Drawer
    fun onPINChanged(
        pin: String,
        sheetState: ModalBottomSheetState,
        sheetScope: CoroutineScope
    ) {
        // Appends each key press; after "1", "2", "3" and "4" the buffer is "1234" and has length
        // 4, which triggers the commit.
        editablePin += pin
        if (editablePin.length == 4) {
            viewModelScope.launch (Dispatchers.IO) {
                // On close the buffer becomes the PIN, local login turns on and the buffer is
                // cleared for the next entry.
                hideAfterTime(
                    sheetState = sheetState,
                    sheetScope = sheetScope,
                    resetAction = {
                        this@GroupCreationViewModel.pin = editablePin
                        hasLocalLogin = true
                        editablePin = ""
                    }
                )
            }
        }
    }

    fun onPinDelete(
        sheetState: ModalBottomSheetState,
        sheetScope: CoroutineScope
    ) {
        // Removes both the typed and the committed PIN and turns local login off once the sheet
        // hides.
        viewModelScope.launch (Dispatchers.IO) {
            hideAfterTime(
                sheetState = sheetState,
                sheetScope = sheetScope,
                resetAction = {
                    editablePin = ""
                    pin = ""
                    hasLocalLogin = false
                }
            )
        }
    }

    fun setDrawerContent(content : BottomDrawerContent){
        bottomDrawerContent = content
    }

//    Assign
    override fun checkAvailability(value: Int?): Boolean {
        // Ignores `value`; assignment is allowed only when editing an existing group.
        return intention == Intention.Update
    }

    /**
     * Offers members only when the scoped entity is a User; otherwise the list is empty.
     */
    fun getItemsForAssignment(): List<User> {
        return when(super.scopedEntity){
            is User -> member
            else -> emptyList()
        }
    }

    /**
     * The assignment screen starts with the current members selected.
     */
    override val preSelection: List<LocalAccessEntity> get() {
        return member
    }

    override val entities: List<LocalAccessEntity> get() {
        return when(super.scopedEntity){
            is User -> group.members
            else -> emptyList()
        }
    }

    /**
     * Always null on this screen.
     */
    override val userSource: UserCreationDestination? get() {
        return null
    }

    /**
     * Rebuilds the member list from the returned selection. Only Users whose first permission is a
     * Role with the athlete key are kept, so a trainer in the selection is dropped. The first
     * permission must exist and be a Role, or the cast throws.
     */
    override fun saveAssignment(entities: List<LocalAccessEntity>) {
        member = member.toMutableList().apply {
            clear()
        }
        entities.forEach {
            when(it){
                is User -> {
                    if((it.permissions[0] as Role).key == RoleDefinition.ATHLETE_ROLE.type)
                        // `toSet` removes duplicates that are equal Users, and the list is
                        // re-sorted after each addition.
                        member = member.toMutableList().apply { add(it) }.toSet().sortedBy { it.name.uppercase() }
                }
            }
        }
    }


//    TopBar Handling
    override fun topBarAction(): BaseTopBarAction? {
        // Done is enabled only for a non-blank name of at least two characters: "A" is disabled,
        // "Al" is enabled, and "  " is disabled because it is blank.
        return when(super.scopedEntity){
            is User -> IconTopBarAction(
                icon = Icons.Rounded.Done,
                enabled = name.isNotBlank() && name.length >= 2,
                navigation = StayOnPageAsync { saveGroup() }
            )
            else -> null
        }
    }

    override fun navigateUpAction(): BaseTopBarAction {
        return NavigateUpTopBarAction(
            icon = Icons.Rounded.Close
        )
    }

    override fun viewTitle(context: Context): String {
        // Edit mode shows the loaded group's stored name, not the name currently being typed.
        return if(intention == Intention.Update) group.name else "Group"
    }


//    Save
    private fun saveGroup() {
        // Mutates the group's own member list in place so the saved object carries the current
        // selection.
        group.members.apply {
            clear()
            addAll(member)
        }
        group.apply {
            // Falls back to "Group" if the name is blank.
            this.name = this@GroupCreationViewModel.name.ifBlank { "Group" }
            this.color = this@GroupCreationViewModel.color.key
            this.pin = this@GroupCreationViewModel.pin
            this.hasLocalLogin = this@GroupCreationViewModel.hasLocalLogin
        }

        viewModelScope.launch {
            // Switches the loading flag on from Main and joins, so it is set before the service
            // request starts.
            viewModelScope.launch (Main) {
                async {
                    dataStoreManager.changeLoadingState(isLoading = true)
                }.await()
            }.join()

            oneShotServiceRequest(
                request = {
                    when (intention) {
                        // Creating a group requires the scoped entity to be a User, because it is
                        // cast and passed as the super trainer.
                        Intention.Create -> groupService.createGroup(
                            group = group,
                            scopedUser = super.scopedEntity as User
                        )
                        Intention.Update -> {
                            groupService.updateGroup(
                                group = group,
                                previousAssignedEntities = previousAssignedMembers
                            )
                        }
                        else -> throw RuntimeException("Other intention and thus functions are not possible in this view")
                    }
                },
                onError = {
                    viewModelScope.launch (IO) {
                        dataStoreManager.changeLoadingState(isLoading = false)
                    }
                },
                successResponse = {
                    viewModelScope.launch(Main) {
                        async {
                            dataStoreManager.changeLoadingState(isLoading = false)
                        }.await()
                    }.join()
                    navController.navigateUp()
                },
                dispatcher = Main,
            )
        }
    }



    fun deleteGroup() {
        // Deletes the group currently held, which is only a placeholder in Create mode, then
        // navigates up on Main.
        oneShotServiceRequest(
            request = { groupService.deleteGroup(group = group) },
            dispatcher = Main,
            successResponse = { navController.navigateUp() }
        )
    }


//    UI
    fun isLast(color: GroupColors) = color == groupColors.last()

    fun navigateToAssignment(){
        // Builds the route as the Assignment route, a slash, and the GroupCreation source value,
        // which tells the assignment screen where it was opened from.
        navController.navigate(route = ManagementScreens.Assignment.route + "/" + AssignmentSource.GroupCreation.value)
    }

    companion object {
        /**
         * Simple class name, for use as a log tag.
         */
        val TAG = GroupCreationViewModel::class.simpleName
    }
}
