/*
 * Backs the screen that creates or edits a user (athlete, coach, admin) and "You". init stores the
 * navigation arguments, loads the session settings, the roles and the logged-in user, then takes
 * the user to edit: the scoped user for You, the user picked on the selection screen for Update,
 * or a new User. The form edits Compose state only; the top bar's Done action writes that state
 * into the user and saves it through UserService, which reaches the server. The assignment screen
 * reads and writes the assignments through the Assignable members.
 */
package com.welvovel.features.common.views.user.userCreation

import android.content.Context
import android.content.Intent
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Done
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.example.app_state.topBarNavigation.StayOnPageSync
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.example.ui.widgets.InfoSpaceData
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.AbstractSynchronizableEntity
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.Role
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.AssignmentSource
import com.welvovel.features.common.data.BottomSheetActionUser
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.UserCreationDestination
import com.welvovel.features.common.domain.services.GroupService
import com.welvovel.features.common.domain.services.RoleService
import com.welvovel.features.common.domain.services.UserService
import com.welvovel.features.common.domain.services.WorkoutSessionService
import com.welvovel.features.common.interfaces.Assignable
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.features.common.utils.convertBase64ToImageBitmap
import com.welvovel.features.common.utils.convertBitmapToBase64
import com.welvovel.features.common.viewModels.ScopedEntityViewModel
import com.welvovel.features.common.views.user.UserSelectedToModify
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds each form field as its own Compose state, so the screen recomposes per field; the User
 * itself is written only in saveUser. init must have finished before the form is used, because it
 * sets navController, the destination and the user that the other members read. The Assignable
 * overrides let the assignment screen read candidates and the current selection and write the
 * selection back.
 */
class UserCreationViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext val context: Context,
    val userService: UserService,
    val roleService: RoleService,
    val workoutSessionService: WorkoutSessionService,
    groupService: GroupService
) : ScopedEntityViewModel(appState, dataStoreManager, context, userService, groupService), Assignable {

    /**
     * Set true only at the end of init, so a later init call only sets up the top bar again.
     */
    var init by mutableStateOf(false)
        private set

    var intention by mutableStateOf(Intention.Create)
        private set
    var destination by mutableStateOf(UserCreationDestination.Unknown)
        private set

    /**
     * The user being edited; a new, unsaved User when creating.
     */
    var user: User = User()
        /**
         * Plain field, not Compose state: writing to it does not recompose the screen, and the
         * form reads its own copies of the fields.
         */
        private set

    var currentlyLoggedInUser: User? by mutableStateOf(null)
    var localUserId by mutableStateOf(0L)
    var metricUnitSystem by mutableStateOf(true)
    var userRoles by mutableStateOf<List<Role>>(emptyList())

    // User properties
    var name by mutableStateOf("")
        private set
    var contactEmail by mutableStateOf("")
    var image: ImageBitmap? by mutableStateOf(null)
    /**
     * An empty string means no PIN; saveUser stores it as null.
     */
    var pin by mutableStateOf("")
    /**
     * Collects the PIN digits while they are typed; `pin` takes them once four are entered.
     */
    var editablePIN by mutableStateOf("")
    var hasLocalLogin by mutableStateOf(false)
    var permissions by mutableStateOf<List<Role>>(emptyList())
    /**
     * Kept as text, as the devices field shows it.
     */
    var sessionMax by mutableStateOf("")
    /**
     * Derived from the role in loadUser and shown after the devices unit text.
     */
    var maxDevices by mutableStateOf(0)

    /**
     * What the user is assigned to when the screen opens, handed to updateUser to find what was
     * removed.
     */
    var previousAssignedEntities: List<AbstractSynchronizableEntity> = emptyList()
        private set
    var assignedEntities by mutableStateOf<List<LocalAccessEntity>>(emptyList())
        private set

    /**
     * Only read by the delete alert, which puts it between the two detail strings.
     */
    private var sessionCount by mutableStateOf(0)

    var userBottomSheetContent: UserCreationBSC? by mutableStateOf(null)
    /**
     * Read by the screen's activity result callback to tell how the returned data must be read.
     */
    var imageIntentType: ImageIntentType? by mutableStateOf(null)
    /**
     * The screen's SideEffect sets this back to null before launching it, so each intent starts
     * once.
     */
    var makeOrChoosePhotoIntent: Intent? by mutableStateOf(null)

    /**
     * The sections of the form, in order; You has its own information and local access instead of
     * login, assignments and delete.
     */
    var infoSpaceData by mutableStateOf<List<InfoSpaceData>>(emptyList())
        private set

    enum class Availability(val value: Int) {
        LocalAccess(0);

        companion object {
            /**
             * Built from every entry, so fromValue throws for any value that no entry carries;
             * fromValue(0) gives LocalAccess and fromValue(1) throws.
             */
            private val map = entries.associateBy(Availability::value)
            fun fromValue(value: Int): Availability = map[value] ?: throw RuntimeException("Invalid item for availability value: $value")
        }
    }

    enum class ImageIntentType { TakePhoto, ChoosePhotoFromGallery }

    enum class LastCheck { Roles }

    enum class UserCreationAlertType { Delete, UserNotFound }

    /**
     * The bottom sheet's content.
     */
    enum class UserCreationBSC { Role, Photo, PIN }

    /**
     * The steps run in order. navController and the destination are set before scopedEntityInit.
     * The loading job is joined, so userRoles and the logged-in user are present before loadUser
     * looks up the destination's role. For example, a new Coach gets the role whose key equals
     * TRAINER_ROLE.type.
     */
    suspend fun init(
        navController: NavController,
        deviceType: DeviceType,
        intention: Intention,
        destination: UserCreationDestination,
        userSelectedToModify: UserSelectedToModify?
    ) {
        // A repeat call only re-applies the top bar; the form keeps what was typed.
        if (init) {
            userCreationSetupTopBar()
            return
        }
        this.navController = navController
        this.deviceType = deviceType
        this.intention = intention
        this.destination = destination
        super.scopedEntityInit()

        // Launched on Main and joined, so this function does not go on until settings, roles and
        // the current user are loaded.
        viewModelScope.launch(Dispatchers.Main) {
            loadSettings(this@UserCreationViewModel)
            loadRoles(this@UserCreationViewModel)
            LoadCurrentUserJob(this@UserCreationViewModel)(this)
        }.join()

        infoSpaceData = if (destination == UserCreationDestination.You) listOf(photo, informationYou, localAccess)
        else listOf(photo, information, login, assignments, delete)

        // You always edits the scoped entity, even if the intention is Update; an Update for
        // another user needs a selection that yields a user.
        val userToEdit = when {
            destination == UserCreationDestination.You -> scopedEntity as? User
            intention == Intention.Update -> userSelectedToModify?.getUserToModify()
            else -> User()
        }
        // Without a user, the alert leads back, but init is still marked done and the top bar set
        // up, with the form left at its defaults.
        if (userToEdit == null) {
            onAlertShow(UserCreationAlertType.UserNotFound)
        } else {
            user = userToEdit
            loadUser()
        }

        init = true
        userCreationSetupTopBar()
    }

    /**
     * Copies the user into the form. A new user gets the role of the destination.
     */
    private suspend fun loadUser() {
        name = user.name
        contactEmail = user.contactEmail.orEmpty()
        image = user.image?.convertBase64ToImageBitmap()
        pin = user.pin.orEmpty()
        hasLocalLogin = user.hasLocalLogin
        // A new user starts with an empty devices field; saveUser then keeps the user's own
        // sessionMax, because the empty text is not a number.
        sessionMax = if (isUpdate()) user.sessionMax.toString() else ""
        // An update takes the user's first stored role. A new user takes the loaded role matching
        // the destination; if none matches, permissions stays empty and Done stays disabled.
        val role = if (isUpdate()) user.permissions.firstOrNull() else userRoles.firstOrNull { it.key == destinationRole().type }
        role?.let {
            permissions = listOf(it)
            // An athlete gets 1. Any other role gets the highest license maxDevices minus one:
            // licenses of 3 and 5 give 4, and a role with no licenses gives 1 - 1 = 0.
            maxDevices = if (it.key == RoleDefinition.ATHLETE_ROLE.type) 1 else (it.licenses.maxOfOrNull { license -> license.maxDevices }?.toInt() ?: 1) - 1
        }
        // Both lists start from the same user. The first is kept as the starting set; the second
        // is the one saveAssignment replaces.
        previousAssignedEntities = currentAssignments()
        assignedEntities = currentAssignments()
        if (isUpdate()) {
            // Only a stored user can have sessions, so the count is looked up only on update, off
            // the main thread.
            withContext(Dispatchers.IO) { CountUserSessions(this@UserCreationViewModel)() }
        }
    }

    /**
     * Any destination other than Admin or Coach, Unknown included, creates an athlete.
     */
    private fun destinationRole() = when (destination) {
        UserCreationDestination.Admin -> RoleDefinition.ADMIN_ROLE
        UserCreationDestination.Coach -> RoleDefinition.TRAINER_ROLE
        else -> RoleDefinition.ATHLETE_ROLE
    }

    /**
     * You grants local access; an athlete is a member of groups; coaches and admins manage users
     * and groups.
     */
    private fun currentAssignments(): List<LocalAccessEntity> = when {
        // The destination is checked before the role, so You uses the local access lists even when
        // its role is athlete.
        destination == UserCreationDestination.You -> user.localAccessUsers + user.localAccessGroups
        isAthlete() -> user.memberIn.toList()
        else -> user.assignedUsers + user.adminIn
    }

    /**
     * Reads the form's permissions, not the user's, so the role shown in the form decides which
     * lists are read and written.
     */
    private fun isAthlete() = permissions.firstOrNull()?.key == RoleDefinition.ATHLETE_ROLE.type

    private fun userCreationSetupTopBar() {
        // The top bar belongs to the screen on top; a late call from here leaves it alone.
        if (navController.currentBackStackEntry?.destination?.label == ManagementScreens.UserCreation.route)
            super.setupTopBar()
    }

    fun onNameChanged(text: String) {
        name = text
        // The Done button's enabled state follows the name.
        super.setTopBarAction()
    }

    /**
     * False when no user is logged in or that user has no permissions.
     */
    fun isFreeAccount(): Boolean =
        currentlyLoggedInUser?.permissions?.firstOrNull()?.key == RoleDefinition.OWNER_FREE_ROLE.type

    fun isUpdate() = intention == Intention.Update

    /**
     * Compares by equality with the last loaded role. A null role is true only when no roles are
     * loaded, since lastOrNull then also gives null.
     */
    fun isLast(check: LastCheck, role: Role? = null): Boolean = when (check) {
        LastCheck.Roles -> role == userRoles.lastOrNull()
    }

    /**
     * The var userBottomSheetContent already has a JVM setter with this name and signature, so
     * this function needs another JVM name.
     */
    @JvmName("showUserBottomSheetContent")
    fun setUserBottomSheetContent(content: UserCreationBSC) {
        userBottomSheetContent = content
    }

    fun setUserSessionCount(count: Int) {
        sessionCount = count
    }

    fun onRoleSelected(role: Role, sheetState: ModalBottomSheetState, sheetScope: CoroutineScope) {
        // Runs in viewModelScope; HideRoleSheet is given the role along with the sheet and its
        // scope.
        viewModelScope.launch { HideRoleSheet(sheetState, sheetScope, this@UserCreationViewModel, role)() }
    }

    fun handlePhotoAction(action: BottomSheetActionUser, sheetState: ModalBottomSheetState, sheetScope: CoroutineScope) {
        // Each action runs in viewModelScope with the sheet and its scope, so the sheet can be
        // closed from there.
        viewModelScope.launch {
            when (action) {
                BottomSheetActionUser.Camera -> createIntentForImageCoroutine(sheetState, sheetScope, this@UserCreationViewModel, ImageIntentType.TakePhoto)
                BottomSheetActionUser.Gallery -> createIntentForImageCoroutine(sheetState, sheetScope, this@UserCreationViewModel, ImageIntentType.ChoosePhotoFromGallery)
                BottomSheetActionUser.Delete -> deletePhotoCoroutine(sheetState, sheetScope, this@UserCreationViewModel)
            }
        }
    }

    fun onPINChanged(digit: String, sheetState: ModalBottomSheetState, sheetScope: CoroutineScope) {
        editablePIN += digit
        // The fourth digit closes the sheet, which then applies the PIN.
        if (editablePIN.length == 4) {
            // The check is for exactly four, so it fires only on the digit that brings the length
            // to four.
            viewModelScope.launch { HidePinSheet(sheetState, sheetScope, this@UserCreationViewModel)() }
        }
    }

    fun onPinDelete(sheetState: ModalBottomSheetState, sheetScope: CoroutineScope) {
        viewModelScope.launch { deletePinCoroutine(sheetState, sheetScope, this@UserCreationViewModel) }
    }

    fun navigateToAssignment() {
        // The source value in the route tells the assignment screen where it was opened from; it
        // then works through this class's Assignable members.
        navController.navigate(route = ManagementScreens.Assignment.route + "/" + AssignmentSource.UserCreation.value)
    }

    fun onAlertShow(type: UserCreationAlertType) {
        // Every button first clears the alert with setAlert(null), so the dialog is gone before
        // the follow-up action runs.
        setAlert(
            when (type) {
                UserCreationAlertType.Delete -> Alert(
                    title = alertDeleteUserTitle,
                    detail = alertDeleteUserDetailStart + sessionCount + alertDeleteUserDetailEnd,
                    icon = Icons.Rounded.Delete,
                    confirmButtonContent = AlertButtonContent(deleteTitle, delete = true) {
                        setAlert(null)
                        deleteUser()
                    },
                    dismissAction = { setAlert(null) },
                    dismissButtonContent = AlertButtonContent(cancel) { setAlert(null) }
                )
                UserCreationAlertType.UserNotFound -> Alert(
                    title = alertUserNotFoundTitle,
                    detail = alertUserNotFoundDetail,
                    confirmButtonContent = AlertButtonContent(ok) {
                        setAlert(null)
                        // With no user to edit, confirming leaves the screen.
                        navController.navigateUp()
                    },
                    errorDialog = true
                )
            }
        )
    }

    /**
     * Null is unavailable. The only known value, 0, is available only for You; any other value
     * makes fromValue throw.
     */
    override fun checkAvailability(value: Int?): Boolean {
        if (value == null) return false
        return when (Availability.fromValue(value)) {
            Availability.LocalAccess -> destination == UserCreationDestination.You
        }
    }

    // Assign
    override val entities: List<LocalAccessEntity>
        get() {
            // With no scoped User there is nothing to offer.
            val scoped = scopedEntity as? User ?: return emptyList()
            // Athletes are put into groups; everyone else is given users and groups.
            return if (destination != UserCreationDestination.You && isAthlete()) scoped.adminIn.toList()
            else scoped.assignedUsers.filter { it != user } + scoped.adminIn
        }

    override val preSelection: List<LocalAccessEntity>
        get() = assignedEntities

    override val userSource: UserCreationDestination?
        get() = destination

    override fun saveAssignment(entities: List<LocalAccessEntity>) {
        // Only replaces the selection; the user is not changed until saveUser.
        assignedEntities = entities
    }

    // Save
    /**
     * Writes the form into the user and saves it; the screen is left once the server took it.
     */
    internal fun saveUser() {
        // The name is trimmed and a blank mail becomes null. For You, local login is on exactly
        // when a PIN is set. A devices text such as "3" becomes 3, while text that is not a number
        // keeps the stored value.
        user.apply {
            name = this@UserCreationViewModel.name.trim()
            contactEmail = this@UserCreationViewModel.contactEmail.ifBlank { null }
            image = this@UserCreationViewModel.image?.asAndroidBitmap()?.convertBitmapToBase64()
            pin = this@UserCreationViewModel.pin.ifEmpty { null }
            hasLocalLogin = if (destination == UserCreationDestination.You) this@UserCreationViewModel.pin.isNotEmpty() else this@UserCreationViewModel.hasLocalLogin
            sessionMax = this@UserCreationViewModel.sessionMax.toIntOrNull() ?: sessionMax
        }
        // createAthlete/createCoach/createAdmin give a new user its role; an update keeps the
        // chosen one.
        if (isUpdate()) {
            // The list is cleared first, so the chosen role replaces the stored one and is not
            // added to it.
            user.permissions.clear()
            user.permissions.addAll(permissions)
        }
        // Applied before the request, so the saved user carries the current selection.
        applyAssignments()

        // When this runs through SaveUserIoBlock, the loading state has already been set on the
        // main thread; onError undoes it, and success is handled by SaveUserNavigateUp.
        oneShotServiceRequest(
            request = { SaveUserRequest(this)() },
            onError = { viewModelScope.launch { ResetLoadingState(this@UserCreationViewModel)() } },
            successResponse = SaveUserNavigateUp(this)
        )
    }

    private fun applyAssignments() {
        // Every list is cleared before it is filled, so anything removed in the picker is dropped.
        // The choice of lists follows currentAssignments.
        val users = assignedEntities.filterIsInstance<User>()
        val groups = assignedEntities.filterIsInstance<Group>()
        when {
            destination == UserCreationDestination.You -> {
                user.localAccessUsers.apply { clear(); addAll(users) }
                user.localAccessGroups.apply { clear(); addAll(groups) }
            }
            isAthlete() -> user.memberIn.apply { clear(); addAll(groups) }
            else -> {
                user.assignedUsers.apply { clear(); addAll(users) }
                user.adminIn.apply { clear(); addAll(groups) }
            }
        }
    }

    private fun deleteUser() {
        // The screen is left only after the delete succeeded, and navigation is switched to Main.
        oneShotServiceRequest(
            request = { userService.deleteUser(user) },
            successResponse = { withContext(Dispatchers.Main) { navController.navigateUp() } }
        )
    }

    // TopBar Handling
    override fun topBarAction(): BaseTopBarAction {
        return IconTopBarAction(
            icon = Icons.Rounded.Done,
            // A name needs two characters, e.g. "Al".
            enabled = name.isNotBlank() && name.trim().length >= 2 && permissions.isNotEmpty(),
            navigation = StayOnPageSync(SaveUserIoLauncher(this))
        )
    }

    override fun navigateUpAction(): BaseTopBarAction {
        return NavigateUpTopBarAction(icon = Icons.Rounded.Close)
    }

    /**
     * For an update the title is user.name. The user is written only in saveUser, so the title
     * shows the stored name, not the one being typed.
     */
    override fun viewTitle(context: Context): String {
        return when {
            destination == UserCreationDestination.You -> "You"
            isUpdate() -> user.name
            destination == UserCreationDestination.Admin -> "Admin"
            destination == UserCreationDestination.Coach -> "Coach"
            else -> "Athlete"
        }
    }
}
