/*
 * Builds the training screen in Jetpack Compose: active workouts are listed as cards, and with
 * none active it shows a fallback of scheduled workouts and training entries. A modal bottom sheet
 * for sensor pairing wraps everything. The view model's flags open and close it, and it ends any
 * pairing in progress when it starts to hide. TrainingView creates the one sheet state and
 * coroutine scope and passes them to the sheet content, the list items, the Bluetooth-enable
 * launcher and every WorkoutCard, so all of them animate the same sheet. Alerts, the permission
 * prompt and a short-lived template-saved notice come from view model state and are cleared by it.
 */
package com.welvovel.training.views

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddCircle
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.material.icons.rounded.DateRange
import androidx.compose.material.icons.rounded.DirectionsRun
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.PersonAddAlt
import androidx.compose.material.icons.rounded.PhoneBluetoothSpeaker
import androidx.compose.material.icons.rounded.SensorsOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.ui.data.Coloring
import com.example.ui.data.DropDownMenuItem
import com.example.ui.data.DropDownMenuItems
import com.example.ui.data.TitleDescriptionIcon
import com.example.ui.theming.IconSize
import com.example.ui.theming.cardBackground
import com.example.ui.theming.highlightPrimary
import com.example.ui.theming.highlightSecondary
import com.example.ui.theming.highlightTertiary
import com.example.ui.theming.outerPadding
import com.example.ui.theming.paddingL
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.Avatar
import com.example.ui.widgets.AvatarSize
import com.example.ui.widgets.BottomSheet
import com.example.ui.widgets.Enode_PrimaryButton
import com.example.ui.widgets.IconDropDownMenu
import com.example.ui.widgets.TextWithDescriptionAndIconListItem
import com.example.ui.widgets.VMP_AlertDialog
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Divider
import com.example.ui.widgets.VMP_Icon
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.welvovel.core.sensor.model.sensorDto.SensorState
import com.welvovel.database.entities.Workout
import com.welvovel.features.common.utils.convertBase64ToImageBitmap
import com.welvovel.features.common.viewModels.SensorConnectionViewModel
import com.welvovel.features.common.widgets.WorkoutExerciseListItem
import com.welvovel.training.views.recording.Permission
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import unnamed.KeepScreenOn

/**
 * Root screen. It reacts to view model flags through effects instead of calling the sheet
 * directly, so the view model controls when the sensor sheet opens or closes, when Bluetooth is
 * enabled and which alerts appear.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class)
@Composable
fun TrainingView(
    navController: NavController,
    viewModel: TrainingViewModel,
    modifier: Modifier = Modifier
) {
    // With skipHalfExpanded the sheet has no half-open stop, so it is either Hidden or fully
    // Expanded. That keeps the Hidden check below a simple two-way test.
    val sheetState =  rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    // This scope belongs to this composition, so sheet animations started with it are cancelled
    // when the screen leaves composition. It is passed to the view model and to child composables
    // together with sheetState.
    val scope = rememberCoroutineScope()
    // This permission state is built from the view model's required permission list and passed
    // down, so sensor-connect actions in the sheet and cards can check or request the same
    // permissions.
    val permissionState = rememberMultiplePermissionsState(permissions = viewModel.getRequiredPermissionList())

    KeepScreenOn(viewModel::findActivity, callOnDispose = false)

    // Keyed on both flags, so the block runs again whenever either one changes. If both are true
    // in the same pass, the hide call runs before the show call.
    LaunchedEffect(viewModel.hideSensorSheet, viewModel.showSensorSheet) {
        if(viewModel.hideSensorSheet) {
            println("In sideffect before sensor hide")
            viewModel.hideSensorSheet(sheetState, scope)
        }
        if(viewModel.showSensorSheet) {
            println("In sideffect before sensor show")
            viewModel.showSensorSheet(sheetState, scope)
        }
    }

    // The scanning flag is read from the view model's state flow on each recomposition and drives
    // the pulsing icon and the sheet content.
    val isScanning = viewModel.isSearchingForSensor().collectAsState().value

    // Keyed on targetValue rather than currentValue, so cleanup starts as soon as a hide begins,
    // from a swipe, a scrim tap or code, not after the animation ends. The sheet starts Hidden, so
    // this also runs once on first composition. Sensors still in Calibrating or NextSide are
    // disconnected first, then scanning stops.
    LaunchedEffect(sheetState.targetValue) {
        if(sheetState.targetValue == ModalBottomSheetValue.Hidden) {
            viewModel.disconnectSensorsWithState(
                sheetState = sheetState,
                scope = scope,
                SensorState.Calibrating,
                SensorState.NextSide)
            viewModel.stopScanningForSensors()
        }
    }

    // The launcher composable stays in the tree only while an enable-Bluetooth intent is pending.
    // Clearing the intent in its result handler removes it again.
    if(viewModel.enableBluetoothIntent != null) {
        StartEnableBluetoothIntent(
            viewModel = viewModel,
            sheetState = sheetState,
            sheetScope = scope,
            permissionState = permissionState)
    }

    // Shows the view model's current alert when no alert type or sensor alert type is set. Those
    // are shown after the bottom sheet.
    if(viewModel.alertType == null && viewModel.sensorAlertType == null)
        viewModel.getAlert()?.let {
            VMP_AlertDialog(alert = it)
        }

    // The permission prompt is shown according to the view model's request flag, with the required
    // list passed as the revoked permissions. Showing and dismissing its alert go back through the
    // view model.
    Permission(
        showAlert = viewModel.requestBluetoothPermissions,
        revokedPermissions = viewModel.getRequiredPermissionList(),
        alert = viewModel::showAlert,
        dismissAlert = viewModel::hideAlert)

    // The sheet content is the sensor pairing UI. The trailing lambda is the main screen drawn
    // behind the sheet.
    BottomSheet(
        sheetContent = {
            SensorBottomSheetContent(
                viewModel = viewModel,
                sheetState = sheetState,
                scope = scope,
                isSearching = isScanning,
                permissionState = permissionState,
                isTablet = viewModel.isTablet())
        },
        sheetState = sheetState)
    {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // With at least one active workout, the caller's modifier goes on the lazy list built
            // by trainingViewItems. Otherwise it goes on the fallback column.
            if(viewModel.activeWorkouts.isNotEmpty())
                LazyColumn(modifier = modifier, content = ActiveWorkoutsItems(
                    viewModel = viewModel,
                    sheetState = sheetState,
                    sheetScope = scope,
                    isSearching = isScanning,
                    permissionState = permissionState))
            else NoActiveWorkout(navController, modifier, viewModel = viewModel)

        }
    }

    // The notice stays on screen while the flag is true. The effect, keyed on the flag, waits 2000
    // ms and then clears it, which removes the card. If the flag is cleared earlier, the effect
    // leaves composition and its delay is cancelled.
    if(viewModel.showWorkoutTemplateSavedAlert) {
        WorkoutTemplateSavedAlert(viewModel.isTablet())
        LaunchedEffect(viewModel.showWorkoutTemplateSavedAlert) {
            delay(2000)
            viewModel.showWorkoutTemplateSavedAlert = false
        }
    }

    // When an alert type or sensor alert type is set, the current alert is also composed here,
    // after the bottom sheet.
    if(viewModel.alertType != null || viewModel.sensorAlertType != null)
        viewModel.getAlert()?.let { VMP_AlertDialog(alert = it) }
}

/**
 * Centered 200 dp card laid over the full screen. It has no buttons and is dismissed only by
 * TrainingView clearing its flag.
 */
@Composable
fun WorkoutTemplateSavedAlert(isTablet: Boolean) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Card(
            modifier = Modifier.requiredWidth(200.dp),
            backgroundColor = MaterialTheme.colors.highlightSecondary,
            shape = MaterialTheme.shapes.medium,
            elevation = 8.dp
        ) {
            TextWithDescriptionAndIconListItem(
                data = TitleDescriptionIcon(
                    "Workout save as template",
                    "The workout has been successfully saved as a template and can be accessed now from scheduling a training",
                    null),
                isTablet = isTablet)
        }
    }
}

/**
 * Bridges the view model's pending Intent to the system activity-result API. The launcher is
 * registered on composition, and after composition commits a LaunchedEffect keyed on the intent
 * launches it once. OK clears the intent and then starts a sensor connection with the
 * shared sheet and permission state. Cancel only clears the intent. Any other result code leaves
 * it set, and it is not launched again until a different intent is set.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class)
@Composable
fun StartEnableBluetoothIntent(
    viewModel: SensorConnectionViewModel,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope,
    permissionState: MultiplePermissionsState
) {
    val enableBluetoothLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {result ->
        when(result.resultCode) {
            Activity.RESULT_OK -> {
                // The intent is cleared before connecting, so the recomposition caused by the
                // connect call does not fire the launcher a second time.
                viewModel.enableBluetoothIntent = null
                viewModel.connectSensor(permissionState, sheetState, sheetScope)
            }
            Activity.RESULT_CANCELED -> {
                viewModel.enableBluetoothIntent = null
            }
        }
    }

    // LaunchedEffect runs after composition commits, which is when the launcher is registered and
    // ready to launch.
    LaunchedEffect(viewModel.enableBluetoothIntent) {
        viewModel.enableBluetoothIntent?.let { enableBluetoothLauncher.launch(it)}
    }
}

/**
 * Fallback shown when no workout is active. An optional card for scheduled workouts with a count
 * badge comes first, then a card with one row per training list entry from the view model.
 */
@Composable
private fun NoActiveWorkout(navController: NavController, modifier: Modifier = Modifier, viewModel: TrainingViewModel) {
    Column(
        modifier = modifier.padding(vertical = outerPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        // Shown only when scheduled workouts exist. The extra bottom padding, twice paddingXL,
        // separates it from the training list card below.
        if(viewModel.scheduledWorkouts.isNotEmpty()) {
            Box(modifier = Modifier
                .padding(top = paddingXL, bottom = paddingXL * 2)
                .fillMaxWidth()
                .wrapContentHeight(), contentAlignment = Alignment.TopStart) {
                VMP_Card(
                    color = MaterialTheme.colors.highlightSecondary) {
                    val icon = TitleDescriptionIcon("Scheduled workouts",
                        "There are scheduled training sessions available for you. Tap here to start this workout.",
                        Icons.Rounded.DateRange)

                    TextWithDescriptionAndIconListItem(
                        data = icon,
                        onClick = ScheduleSelectionNavigation(navController),
                        isTablet = viewModel.isTablet(),
                        last = true)
                }
                // Count badge. It is aligned to the top-end corner and then shifted right by
                // paddingL and up by paddingL, so it overhangs the card's corner. With 3 scheduled
                // workouts it shows "3" in a 24 dp circle.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(paddingL, -paddingL)
                        .requiredSize(24.dp)
                        .background(color = MaterialTheme.colors.tint, shape = CircleShape),
                    contentAlignment = Alignment.TopStart) {
                    Text(
                        text = viewModel.scheduledWorkouts.size.toString(),
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        style = MaterialTheme.typography.body2)
                }

            }

        }

        VMP_Card {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                // One row per entry, in list order. Each entry's title, description and icon are
                // repackaged into the list-item model.
                trainingListItems.forEach { item ->
                    val icon = TitleDescriptionIcon(
                        item.title,
                        item.description,
                        item.icon)

                    // Only the entry the view model reports as last gets the ending style. The
                    // other rows are drawn as middle rows.
                    val lastTrainingSItem = viewModel.isLastTrainingSItem(item)

                    TextWithDescriptionAndIconListItem(
                        data = icon,
                        onClick = TrainingCreationSelection(viewModel, item),
                        isTablet = viewModel.isTablet(),
                        last = lastTrainingSItem)
                }
            }
        }
    }
}

/**
 * Card for one workout: a sensor-status tile, edit and overflow menu actions, the name and note,
 * its exercise items sorted by order, the participant avatars and a Finish button. The sheet state
 * and scope come from TrainingView, so clicks here open the same sensor sheet.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class)
@Composable
fun WorkoutCard(
    workout: Workout,
    viewModel: TrainingViewModel,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope,
    isSearchingForSensor: Boolean,
    modifier: Modifier = Modifier,
    permissionState: MultiplePermissionsState
) {

    // A local scope is passed to connectedSensors, separate from the sheet scope used for sheet
    // animations.
    val scope = rememberCoroutineScope()
    // The collected value may be null, which is why the sensor icon below switches on
    // devices?.size.
    val devices = viewModel.connectedSensors(scope).collectAsState().value

    // At most six avatars are drawn. With 9 participants, the first six are drawn and a "+" avatar
    // marks the rest.
    val users = if(workout.participants.size > 6) workout.participants.subList(0, 6) else workout.participants

    Column {
        VMP_Card(modifier = modifier.padding(bottom = paddingM)) {
            Column(modifier = Modifier.padding(top = paddingM, bottom = paddingM)) {
                Column(modifier = Modifier.padding(start = paddingXL, end = paddingXL)) {

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically) {
                        // Sensor-status tile. Its click handler gets the current connected
                        // devices, permission state and the shared sheet, so the view model can
                        // decide between connecting and showing the sheet.
                        VMP_Card(
                            color = MaterialTheme.colors.highlightPrimary,
                            shape = MaterialTheme.shapes.medium,
                            onClick = SensorButtonClick(
                                connectedSensors = devices,
                                viewModel = viewModel,
                                permissionState = permissionState,
                                sheetState = sheetState,
                                sheetScope = sheetScope)) {

                            // While scanning, the icon color moves linearly from onSurface to tint
                            // over 1000 ms and then back, so one full pulse lasts 2000 ms and
                            // repeats until scanning stops.
                            if (isSearchingForSensor) {
                                val infiniteTransition = rememberInfiniteTransition()
                                val color by infiniteTransition.animateColor(
                                    initialValue = MaterialTheme.colors.onSurface,
                                    targetValue = MaterialTheme.colors.tint,
                                    animationSpec = infiniteRepeatable(
                                        animation = tween(1000, easing = LinearEasing),
                                        repeatMode = RepeatMode.Reverse
                                    )
                                )
                                VMP_Icon(
                                    icon = Icons.Rounded.PhoneBluetoothSpeaker,
                                    size = IconSize.L,
                                    isTablet = viewModel.isTablet(),
                                    colors = Coloring(color, Color.Unspecified)
                                )
                            } else {
                                // Chooses the icon from the connected-device count: 0 shows an add
                                // icon, 1 shows a runner and anything else shows sensors-off. A
                                // null list matches neither 0 nor 1, so it also falls to the
                                // sensors-off branch.
                                when(devices?.size) {
                                    0 -> {
                                        VMP_Icon(
                                            icon = Icons.Rounded.AddCircle,
                                            size = IconSize.L,
                                            isTablet = viewModel.isTablet(),
                                            colors = Coloring(
                                                when(MaterialTheme.colors.isLight) {
                                                    true -> MaterialTheme.colors.highlightTertiary
                                                    false -> MaterialTheme.colors.highlightSecondary
                                                }, Color.Unspecified), modifier = Modifier
                                                .padding(bottom = paddingXL))
                                    }
                                    1 -> {
                                        VMP_Icon(
                                            icon = Icons.Rounded.DirectionsRun,
                                            size = IconSize.L,
                                            isTablet = viewModel.isTablet(),
                                            colors = Coloring(
                                                contentColor = MaterialTheme.colors.secondary,
                                                backgroundColor = Color.Unspecified),
                                            modifier = Modifier
                                                .padding(bottom = paddingXL))
                                    }
                                    else -> {
                                        VMP_Icon(
                                            icon = Icons.Rounded.SensorsOff,
                                            size = IconSize.L,
                                            isTablet = viewModel.isTablet(),
                                            colors = Coloring(
                                                when(MaterialTheme.colors.isLight) {
                                                    true -> MaterialTheme.colors.highlightTertiary
                                                    false -> MaterialTheme.colors.highlightSecondary
                                                }, Color.Unspecified), modifier = Modifier
                                                .padding(bottom = paddingXL))
                                    }
                                }

                            }

                        }
                        Row(
                            modifier = Modifier.wrapContentWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically) {

                            // Opens editing for this workout through the view model.
                            VMP_Icon(
                                icon = Icons.Rounded.Edit,
                                size = IconSize.L,
                                isTablet = viewModel.isTablet(),
                                colors = Coloring(MaterialTheme.colors.secondary, Color.Transparent),
                                modifier = Modifier.padding(end = paddingM), onClick = EditWorkoutClick(viewModel, workout))

                            // Open state of the overflow menu, remembered per card. Both the menu
                            // and each item's click handler get it, so a handler can close the
                            // menu.
                            val menuExpanded = remember { mutableStateOf(false) }

                            // Four fixed entries in this order. onEach assigns each item's onClick
                            // in place and returns the same list, so the menu receives items that
                            // already have their handlers.
                            IconDropDownMenu(
                                isTablet = viewModel.isTablet(),
                                showMenu = menuExpanded,
                                menuItems = listOf(DropDownMenuItems(
                                    standardDropDownMenuItem = DropDownMenuItem.EditAthletes),
                                    DropDownMenuItems(
                                        standardDropDownMenuItem = DropDownMenuItem.EditWorkout),
                                    DropDownMenuItems(
                                        standardDropDownMenuItem = DropDownMenuItem.SaveAsTemplate),
                                    DropDownMenuItems(
                                        standardDropDownMenuItem = DropDownMenuItem.RemoveWorkout))
                                    .onEach { it.apply { onClick = WorkoutMenuAction(it, menuExpanded, viewModel, workout) } })
                        }
                    }


                    // When a note exists the title has no bottom padding, so the note sits
                    // directly under it and carries the paddingXL gap instead.
                    Text(text = workout.name, color = MaterialTheme.colors.primary, modifier = Modifier.padding(bottom = if(workout.note != null) 0.dp else paddingXL), style = MaterialTheme.typography.h6)
                    workout.note?.let {
                        Text(text = it, color = MaterialTheme.colors.secondary, modifier = Modifier.padding(bottom = paddingXL), style = MaterialTheme.typography.body2)
                    }
                }
                VMP_Divider()
                    // A workout with no items shows an "Add training" row. Its click comes from
                    // noRippleClickable with this workout.
                    if (workout.workoutItems.isEmpty()) Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(paddingXL, paddingL, paddingXL, paddingL)
                            .clip(shape = CircleShape)
                            .noRippleClickable(viewModel, workout),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        VMP_Icon(
                            icon = Icons.Outlined.AddCircle,
                            size = IconSize.M,
                            isTablet = viewModel.isTablet(),
                            colors = Coloring(
                                contentColor = MaterialTheme.colors.highlightTertiary,
                                backgroundColor = Color.Transparent
                            ), modifier = Modifier
                                .padding(end = paddingXL)
                        )
                        VMP_Card(
                            modifier = Modifier
                                .wrapContentWidth()
                                .clip(shape = MaterialTheme.shapes.medium),
                            color = MaterialTheme.colors.surface,
                        ) {
                            TextWithDescriptionAndIconListItem(
                                data = TitleDescriptionIcon(
                                    "Add training",
                                    "Tap here to add a new training to this workout. If a workout has more then one training then those will be started/performed in the created order.",
                                    null),
                                isTablet = viewModel.isTablet())
                        }
                    } else {
                        // lastItem is the item with the highest order, and rows are drawn in
                        // ascending order. With orders 2, 0, 1 the rows show 0, 1, 2 and only the
                        // order-2 row gets a divider and the trailing spacer row.
                        val lastItem = workout.workoutItems.maxByOrNull { it.order }
                        workout.workoutItems.sortedBy { it.order }.forEach { item ->
                            WorkoutExerciseListItem(
                                onClick = WorkoutItemClick(viewModel, workout, item),
                                workoutItem = item,
                                isTablet = viewModel.isTablet(),
                                last = item == lastItem,
                                modifier = Modifier.padding(horizontal = paddingXL),
                            getOutputValueAndUnitForNormative = NormativeOutputValue(viewModel))
                            if(item == lastItem) Row(
                                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                                Spacer(modifier = Modifier.weight(0.15f))

                            }
                        }
                    }

                // Participants
                VMP_Divider(modifier = Modifier.padding(bottom = paddingM))
                // A workout with no participants shows an "Add athletes" row wired through
                // noRippleClickableSingle.
                if (workout.participants.isEmpty()) Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(paddingXL, paddingL, paddingXL, paddingL)
                        .clip(shape = CircleShape)
                        .noRippleClickableSingle(viewModel, workout),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    VMP_Icon(
                        icon = Icons.Rounded.PersonAddAlt,
                        size = IconSize.M,
                        isTablet = viewModel.isTablet(),
                        colors = Coloring(
                            contentColor = MaterialTheme.colors.highlightTertiary,
                            backgroundColor = Color.Transparent
                        ), modifier = Modifier
                            .padding(end = paddingXL)
                    )
                    VMP_Card(
                        modifier = Modifier
                            .wrapContentWidth()
                            .clip(shape = MaterialTheme.shapes.medium),
                        color = MaterialTheme.colors.surface,
                    ) {
                        TextWithDescriptionAndIconListItem(
                            data = TitleDescriptionIcon(
                                "Add athletes",
                                "Tap here to select participating athletes in your team for this workout. You can also add your existing workout templates or create a new one by selecting the participants to the workout.",
                                null),
                                isTablet = viewModel.isTablet())
                    }
                } else {
                    Row(
                        modifier = Modifier.padding(start = paddingXL, end = paddingXL, bottom = paddingM), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                            // Horizontal step between avatars: the XSmall avatar size minus
                            // paddingL on tablets or paddingM on phones. Each avatar is offset by
                            // less than its width, so they overlap like a stack.
                            val avatarSize = if(viewModel.isTablet()) AvatarSize.XSmall.sizeTablet - paddingL else AvatarSize.XSmall.sizePhone - paddingM
                            for(user in users) {
                                Avatar(
                                    name = user.name,
                                    size = AvatarSize.XSmall,
                                    isTablet = viewModel.isTablet(),
                                    modifier = Modifier.offset(avatarSize * workout.participants.indexOf(user)),
                                    imageBitmap = user.image?.convertBase64ToImageBitmap(),
                                    color = MaterialTheme.colors.cardBackground
                                )
                            }
                            // Drawn only when the list was capped. The "+" avatar is offset by six
                            // steps, after the last drawn avatar.
                            if(workout.participants.size > 6) {
                                Avatar(
                                    name = "+",
                                    size = AvatarSize.XSmall,
                                    isTablet = viewModel.isTablet(),
                                    modifier = Modifier.offset((avatarSize * 6)),
                                    color = MaterialTheme.colors.cardBackground

                                )
                            }
                        }
                    }
                }


            }
        }

        // Finish is offered only when the workout has at least one item. It hands the whole
        // workout to the view model.
        if (workout.workoutItems.isNotEmpty()){
            Enode_PrimaryButton(
                onClick = { viewModel.finish(workout) },
                title= "Finish",
                isTablet = viewModel.isTablet())
        }
    }

}
