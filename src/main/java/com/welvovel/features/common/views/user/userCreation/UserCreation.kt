/*
 * The screen that creates or edits a user: a modal bottom sheet around a lazy list of the sections
 * the view model names in infoSpaceData (photo, information, login, assignments, local access,
 * delete). The screen keeps no data of its own and reads everything from UserCreationViewModel.
 * Tapping the photo, role or PIN row stores which content the sheet shows and opens it; the sheet
 * then draws the photo actions, the roles or the PIN pad. A local hideKeyboard flag ties the
 * list's tap handler to the text fields, which reset it once the focus is cleared.
 */
package com.welvovel.features.common.views.user.userCreation

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.ui.data.Coloring
import com.example.ui.theming.IconSize
import com.example.ui.theming.negative
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.Avatar
import com.example.ui.widgets.AvatarSize
import com.example.ui.widgets.BottomSheet
import com.example.ui.widgets.ListSelectionListItem
import com.example.ui.widgets.PINInputBDContent
import com.example.ui.widgets.SwitchListItem
import com.example.ui.widgets.TextFieldWithTitleAndOptUnit
import com.example.ui.widgets.TitleValueListItem
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.VMP_Icon
import com.example.ui.widgets.noRippleClickable
import com.welvovel.database.entities.Role
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.BottomSheetActionUser
import com.welvovel.features.common.data.IconWithTitle
import com.welvovel.features.common.data.UserCreationDestination
import com.welvovel.features.common.utils.showAfterTime
import com.welvovel.features.common.widgets.SelectionOverviewListItem
import kotlinx.coroutines.CoroutineScope

/**
 * Draws the screen from the view model's state alone. On each composition StartPhotoIntent first
 * gets the chance to launch a pending intent, then the view model's alert is drawn if one is set,
 * then the sheet with the list beneath it. The sheet state and its scope are made once here and
 * handed to every section that opens the sheet, so all sections drive the same sheet.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UserCreation(
    viewModel: UserCreationViewModel,
    modifier: Modifier = Modifier
) {
    // The sheet only moves between hidden and fully expanded.
    val sheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden, skipHalfExpanded = true
    )
    // This scope belongs to the composition, so a sheet animation started from it is cancelled
    // when the screen leaves composition.
    val sheetScope = rememberCoroutineScope()
    // Remembered, so the flag survives recompositions; the list's tap modifier and the text fields
    // below read and change this one shared state.
    val hideKeyboard = remember { mutableStateOf(false) }

    // Called on every composition, so an intent the view model has stored since the last frame is
    // picked up and launched.
    StartPhotoIntent(viewModel)

    // The dialog is part of the tree only while getAlert returns a value, so clearing the alert in
    // the view model removes it on the next composition.
    viewModel.getAlert()?.let {
        VMP_AlertDialog(it)
    }
    BottomSheet(sheetState = sheetState,
        sheetContent = {
            UserCreationBottomSheetContent(viewModel, sheetState, sheetScope)
        },
        bodyContent = {
            LazyColumn(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = with(UserCreationNoRippleClickable(hideKeyboard)) {
                    // The caller's modifier, sized to its content's height, goes through the
                    // invoke of the object built from hideKeyboard, which gives the list its tap
                    // handling without a ripple.
                    modifier.wrapContentHeight().invoke()
                },
                content = UserCreationLazyListContent(viewModel, sheetState, sheetScope, hideKeyboard)
            )
        })
}

/**
 * Launches the camera or gallery intent the view model holds, and takes the picture it returns as
 * the user's image.
 */
@Composable
private fun StartPhotoIntent(viewModel: UserCreationViewModel) {
    // Read here so the result callback can use it, since the content resolver is needed to decode
    // a gallery picture.
    val context = LocalContext.current
    // The callback reads viewModel.imageIntentType when the result arrives, so that type must be
    // set before the intent is launched.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // For TakePhoto the bitmap is read from the result's "data" extra; for
            // ChoosePhotoFromGallery the returned URI is decoded through the content resolver.
            val bitmap = when (viewModel.imageIntentType) {
                UserCreationViewModel.ImageIntentType.TakePhoto ->
                    @Suppress("DEPRECATION") (result.data?.extras?.get("data") as? Bitmap)
                UserCreationViewModel.ImageIntentType.ChoosePhotoFromGallery -> result.data?.data?.let {
                    // A URI that cannot be decoded gives null instead of throwing out of the
                    // callback.
                    try { ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, it)) } catch (e: Exception) { null }
                }
                // With no intent type set, the result is dropped.
                null -> null
            }
            // Only a decoded bitmap replaces the image; a null bitmap, or any result code other
            // than RESULT_OK such as a cancel, leaves the current image as it is.
            bitmap?.let { viewModel.image = it.asImageBitmap() }
        }
    }
    // SideEffect runs after each composition is applied. The field is cleared before launch, so
    // the next composition finds null and the same intent is not started a second time.
    SideEffect {
        viewModel.makeOrChoosePhotoIntent?.let {
            viewModel.makeOrChoosePhotoIntent = null
            launcher.launch(it)
        }
    }
}

/**
 * The user's avatar; tapping it opens the photo actions.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun Photo(
    viewModel: UserCreationViewModel,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = paddingXL),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Name and image are read from view model state, so typing a name or picking a photo
        // redraws the avatar.
        Avatar(
            name = viewModel.name,
            size = AvatarSize.Large,
            isTablet = viewModel.isTablet(),
            imageBitmap = viewModel.image,
            onClick = { showAfterTime(sheetState, sheetScope, PhotoBscClick(viewModel)) }
        )
    }
}

/**
 * Name, contact mail and PIN.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun Information(
    viewModel: UserCreationViewModel,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope,
    defaultButtonAction: Boolean,
    hideKeyboard: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The name goes through onNameChanged and not a direct set, so the Done button's enabled
        // state is worked out again on every keystroke. The contact mail below is set directly
        // because the top bar does not read it.
        TextFieldWithTitleAndOptUnit(
            text = viewModel.name,
            onTextValueChange = viewModel::onNameChanged,
            title = textFieldNameTitle,
            placeholder = textFieldNamePlaceholder,
            last = false,
            isTablet = viewModel.isTablet(),
            hideKeyboard = defaultButtonAction,
            onFocusClear = hideKeyboard
        )
        TextFieldWithTitleAndOptUnit(
            text = viewModel.contactEmail,
            onTextValueChange = { viewModel.contactEmail = it },
            title = textFieldContactMailTitle,
            placeholder = textFieldContactMailPlaceholder,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            last = false,
            isTablet = viewModel.isTablet(),
            hideKeyboard = defaultButtonAction,
            onFocusClear = hideKeyboard
        )
        // The PIN itself is never shown, only whether one is stored; an empty pin counts as not
        // entered. Tapping the row leads to the PIN pad.
        TitleValueListItem(
            title = textFieldPINTitle,
            value = if (viewModel.pin.isEmpty()) textFieldPINNotEntered else textFieldPINEntered,
            isTablet = viewModel.isTablet(),
            onClick = { showAfterTime(sheetState, sheetScope, InformationPinClick(viewModel)) },
            last = true
        )
    }
}

/**
 * Device login, role and the number of devices the user may log in on. The role of a new user is
 * the one it is created as; an existing user's role can be changed.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun Login(
    viewModel: UserCreationViewModel,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope,
    hideKeyboard: () -> Unit,
    isKeyboardShowing: Boolean
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SwitchListItem(
            title = switchEnableDeviceLogin,
            state = viewModel.hasLocalLogin,
            onCheckedChange = { viewModel.hasLocalLogin = it },
            isTablet = viewModel.isTablet()
        )
        // The row shows the role name of the first permission, or nothing when there are no
        // permissions. For a new user it gets LoginNoOp and no navigation mark, so the role stays
        // fixed. It is drawn as the last row only when the devices field below is hidden.
        ListSelectionListItem(
            title = textFieldRoleTitle,
            value = viewModel.permissions.firstOrNull()?.let { RoleDefinition.fromKey(it.key).roleName }.orEmpty(),
            onClick = if (viewModel.isUpdate()) {
                { showAfterTime(sheetState, sheetScope, LoginRoleClick(viewModel)) }
            } else LoginNoOp,
            isTablet = viewModel.isTablet(),
            navigation = viewModel.isUpdate(),
            last = !viewModel.hasLocalLogin
        )
        if (viewModel.hasLocalLogin) {
            // The unit text ends with maxDevices, which loadUser derives from the role. This field
            // takes isKeyboardShowing as its hideKeyboard flag, where the fields in Information
            // take defaultButtonAction.
            TextFieldWithTitleAndOptUnit(
                text = viewModel.sessionMax,
                onTextValueChange = { viewModel.sessionMax = it },
                title = textFieldDevicesTitle,
                placeholder = textFieldDevicesPlaceholder,
                valueUnit = textFieldDevicesUnit + viewModel.maxDevices,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                isTablet = viewModel.isTablet(),
                hideKeyboard = isKeyboardShowing,
                onFocusClear = hideKeyboard
            )
        }
    }
}

/**
 * What the user is assigned to, one row per kind; a tap opens the assignment screen.
 */
@Composable
internal fun Assignments(
    viewModel: UserCreationViewModel,
    modifier: Modifier = Modifier,
) {
    // Users and groups are split by type. Users are matched to a role by their first permission's
    // key, so a user with no permissions appears in no role row.
    val users = viewModel.assignedEntities.filterIsInstance<User>()
    val groups = viewModel.assignedEntities.filterIsInstance<com.welvovel.database.entities.Group>()
    fun usersWithRole(role: RoleDefinition) = users.filter { it.permissions.firstOrNull()?.key == role.type }
    // The rows depend on the source. For example, Admin with one coach, one athlete and one group
    // assigned gives three rows, with one entry each. You lists all users in one row. Any source
    // other than You, Admin or Coach gets only the groups row.
    val rows = when (viewModel.userSource) {
        UserCreationDestination.You -> listOf(assignmentUsers to users, assignmentGroups to groups)
        UserCreationDestination.Admin -> listOf(
            assignmentCoaches to usersWithRole(RoleDefinition.TRAINER_ROLE),
            assignmentAthletes to usersWithRole(RoleDefinition.ATHLETE_ROLE),
            assignmentGroups to groups
        )
        UserCreationDestination.Coach -> listOf(assignmentAthletes to usersWithRole(RoleDefinition.ATHLETE_ROLE), assignmentGroups to groups)
        else -> listOf(assignmentGroups to groups)
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Every row opens the same assignment screen; the rows differ only in what they list.
        rows.forEach { (title, items) ->
            SelectionOverviewListItem(
                title = title,
                items = items,
                placeholder = assignmentPlaceholder,
                isTablet = viewModel.isTablet(),
                onClick = viewModel::navigateToAssignment
            )
        }
    }
}

/**
 * The sheet's body for the content the view model last selected.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun UserCreationBottomSheetContent(
    viewModel: UserCreationViewModel,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope
) {
    // The content is chosen when a row is tapped. While it is null, before any row has picked one,
    // the sheet body is empty.
    when (viewModel.userBottomSheetContent) {
        UserCreationViewModel.UserCreationBSC.Role -> {
            val roles: List<Role> = viewModel.userRoles
            Column(modifier = Modifier.fillMaxWidth()) {
                SheetTitle(bottomSheetSelectorRoles)
                LazyColumn {
                    // Each role item is keyed by its key through ItemKeyFunction, so Compose keeps
                    // item identity when the role list changes.
                    items(
                        count = roles.size,
                        key = ItemKeyFunction({ (it as Role).key }, roles),
                        contentType = ItemContentTypeFunction(ItemKeyNull, roles)
                    ) {
                        // ItemContent returns the row's content lambda, which is called here with
                        // this item scope and the index.
                        ItemContent(roles, viewModel, sheetState, sheetScope)(this, it)
                    }
                }
            }
        }
        UserCreationViewModel.UserCreationBSC.Photo -> {
            // The list is built again on every composition, so the Delete action comes and goes
            // with the image. Camera and Gallery are always offered.
            val actions = mutableListOf(
                IconWithTitle(BottomSheetActionUser.Camera, "Camera", Icons.Rounded.PhotoCamera, Coloring(MaterialTheme.colors.background, MaterialTheme.colors.primary)),
                IconWithTitle(BottomSheetActionUser.Gallery, "Gallery", Icons.Rounded.Image, Coloring(MaterialTheme.colors.background, MaterialTheme.colors.primary)),
            )
            if (viewModel.image != null) {
                // Delete is drawn in the theme's negative color with a white icon, unlike the
                // other two actions.
                actions.add(IconWithTitle(BottomSheetActionUser.Delete, deleteTitle, Icons.Rounded.Delete, Coloring(MaterialTheme.colors.negative, Color.White)))
            }
            Column(modifier = Modifier.fillMaxWidth()) {
                SheetTitle(bottomSheetSelectorPhoto)
                Row(
                    modifier = Modifier.padding(start = paddingXL * 2, end = paddingXL, bottom = paddingXL * 2),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    actions.forEach { action ->
                        PhotoAction(action, viewModel.isTablet(), PhotoActionClick(viewModel, action, sheetState, sheetScope))
                    }
                }
            }
        }
        UserCreationViewModel.UserCreationBSC.PIN -> {
            // The pad shows editablePIN, not pin. Digits and deletes go back to the view model,
            // which closes the sheet once four digits are in.
            PINInputBDContent(
                pin = viewModel.editablePIN,
                isTablet = viewModel.isTablet(),
                onPinChange = { viewModel.onPINChanged(it, sheetState, sheetScope) },
                onPinDelete = { viewModel.onPinDelete(sheetState, sheetScope) }
            )
        }
        // Before any row has chosen a content, the sheet has nothing to show.
        null -> {}
    }
}

/**
 * The same title style is used for the role and the photo content.
 */
@Composable
private fun SheetTitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(paddingXL),
        color = MaterialTheme.colors.primary,
        style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.SemiBold)
    )
}

/**
 * One tappable icon with a caption, without a ripple.
 */
@Composable
private fun PhotoAction(action: IconWithTitle, isTablet: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .padding(end = paddingXL * 2)
            .wrapContentSize()
            .noRippleClickable(onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        VMP_Icon(
            icon = action.icon,
            size = IconSize.XL,
            isTablet = isTablet,
            colors = action.colors,
            modifier = Modifier.padding(bottom = paddingM),
            isBackgroundVisible = true
        )
        // The fixed 60dp width with up to two lines keeps every caption as wide as the others,
        // whatever its length, so the actions line up.
        Text(
            text = action.title,
            modifier = Modifier.requiredWidth(60.dp),
            color = MaterialTheme.colors.primary,
            maxLines = 2,
            style = MaterialTheme.typography.subtitle1.copy(textAlign = TextAlign.Center)
        )
    }
}
