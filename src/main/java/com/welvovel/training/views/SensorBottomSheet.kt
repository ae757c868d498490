/*
 * Draws the sensor bottom sheet. The main composable reads several state flows from the view model
 * and lays out four parts: a title row with an optional add-sensor icon, a row that shows either
 * firmware-update progress or one panel per connected sensor, a disconnect button, and a status
 * message. SensorConnectedView draws one sensor's controls, and LinearProgressBar draws the update
 * progress. All sensor data and every action go through SensorConnectionViewModel. Its appState is
 * force-unwrapped wherever a FilamentViewer is drawn, so it must be set before this sheet is
 * composed.
 */
package com.welvovel.training.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddCircleOutline
import androidx.compose.material.icons.rounded.Battery0Bar
import androidx.compose.material.icons.rounded.Battery1Bar
import androidx.compose.material.icons.rounded.Battery2Bar
import androidx.compose.material.icons.rounded.Battery3Bar
import androidx.compose.material.icons.rounded.Battery4Bar
import androidx.compose.material.icons.rounded.Battery5Bar
import androidx.compose.material.icons.rounded.Battery6Bar
import androidx.compose.material.icons.rounded.BatteryFull
import androidx.compose.material.icons.rounded.BatteryUnknown
import androidx.compose.material.icons.rounded.PowerSettingsNew
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.ui.data.CustomDropDownMenuItem
import com.example.ui.data.DropDownMenuItems
import com.example.ui.theming.IconSize
import com.example.ui.theming.highlightSecondary
import com.example.ui.theming.negative
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.Enode_DeleteButton
import com.example.ui.widgets.Enode_PrimaryButton
import com.example.ui.widgets.TextDropDownMenu
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.welvovel.core.sensor.BarbellPlacement
import com.welvovel.core.sensor.Sensor
import com.welvovel.core.sensor.SensorDeviceName
import com.welvovel.core.sensor.SensorUpdateState
import com.welvovel.core.sensor.model.sensorDto.SensorState
import com.welvovel.features.common.viewModels.SensorAlerts
import com.welvovel.features.common.viewModels.SensorConnectionViewModel
import com.welvovel.training.FilamentType
import com.welvovel.training.FilamentViewer

import kotlinx.coroutines.CoroutineScope

/**
 * Collects connection, update and sensor-state flows as Compose state, so any emission recomposes
 * the sheet. The layout has two parts: a Column with the title, the sensor row and the disconnect
 * button, then a second Column with the status text. Both are emitted into the caller's layout, so
 * the caller decides where they sit relative to each other.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class)
@Composable
fun SensorBottomSheetContent(
	viewModel: SensorConnectionViewModel,
	sheetState: ModalBottomSheetState,
	scope: CoroutineScope,
	isSearching: Boolean,
	permissionState: MultiplePermissionsState,
	isTablet: Boolean
) {
	val connectedSensors = viewModel.connectedSensors(scope).collectAsState().value
	val updatingSensors = viewModel.updatingSensors(scope).collectAsState().value
	// Counts a sensor as "yellow" while it is in NextSide or Calibrating. The status text below
	// uses this flag to show the calibration instructions.
	val hasSensorsInYellowState = viewModel.anySensorsInState(scope, SensorState.NextSide, SensorState.Calibrating).collectAsState().value
	val hasSensorsUpdating = viewModel.anySensorsUpdating(scope).collectAsState().value
	
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.padding(horizontal = paddingXL * 2, vertical = paddingM),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		// Title
		Row(
			modifier = Modifier.fillMaxWidth(),
			horizontalArrangement = Arrangement.Center,
			verticalAlignment = Alignment.Top
		) {
			// The title comes from the view model on each recomposition; this composable does not
			// collect it as state.
			Text(
				modifier = Modifier.padding(end = paddingM, bottom = paddingM),
				text = viewModel.titleForDevices(),
				style = MaterialTheme.typography.h5,
				color = MaterialTheme.colors.primary
			)
			
			// The add-sensor icon is never offered while a search is running.
			if (!isSearching) {
				// Connect button
				val showConnectButton = connectedSensors.size < 2 && connectedSensors.any { it.deviceName == SensorDeviceName.VMP_SB }
				// Also hides the icon while any sensor's update state is anything other than
				// InActive, so no second connection starts during a firmware update.
				if (showConnectButton && !viewModel.sensorProperties.any { it.value.sensorUpdateState != SensorUpdateState.InActive }) {
					Icon(
						imageVector = Icons.Rounded.AddCircleOutline,
						contentDescription = null,
						modifier = Modifier
							.clickable {
								viewModel.connectSensor(permissionState, sheetState, scope, true)
							}
							.size(if (isTablet) IconSize.L.sizeTablet else IconSize.L.sizePhone),
						tint = MaterialTheme.colors.primary
					)
				}
			}
		}
		
		Row(
			modifier = Modifier.fillMaxWidth(),
			horizontalArrangement = Arrangement.spacedBy(paddingM),
			verticalAlignment = Alignment.Top,
		) {
			// Connected sensors
			if (connectedSensors.isEmpty() || hasSensorsUpdating) {
				// Render updating
				if (updatingSensors.isNotEmpty()) {
					// Only the first updating sensor's state and progress are shown, even if
					// several sensors are updating.
					val sensorUpdateState =
						updatingSensors.first().sensorUpdateState.collectAsState().value
					val sensorUpdateProgress =
						updatingSensors.first().sensorUpdateProgress.collectAsState().value
					// Progress is drawn only while the update state is not InActive.
					if (sensorUpdateState != SensorUpdateState.InActive) {
						// The progress value is passed straight through to a Material
						// LinearProgressIndicator, which expects 0.0 to 1.0. The flow must
						// therefore already emit values in that range.
						LinearProgressBar(
							sensorUpdateProgress.toFloat(),
							sensorUpdateState
						)
					}
				}
				
				// Throws a NullPointerException if appState is null.
				FilamentViewer(filamentType = FilamentType.SensorNoCones, appState = viewModel.appState!!, viewModel = viewModel)
			} else {
				// A VMP always gets the VMP model, whatever its position. Any other sensor is
				// drawn as left at index 0 and right at every later index. Two VMP_SB sensors give
				// left, then right.
				connectedSensors.forEachIndexed { index, sensor ->
					val filamentType =
						if (sensor.deviceName == SensorDeviceName.VMP) FilamentType.SensorVMP else if (index == 0) FilamentType.SensorVmpSbLeft else FilamentType.SensorVmpSbRight
					// weight(1f) splits the row equally between the connected panels and the
					// optional searching placeholder.
					SensorConnectedView(
						modifier = Modifier.weight(1f),
						viewModel = viewModel,
						sheetState = sheetState,
						scope = scope,
						sensor = sensor,
						sensorState = sensor.sensorState.value,
						filamentType = filamentType,
						connectedCount = connectedSensors.size,
					)
				}
			}
			
			// Conditional rendering for second sensor placeholder
			
			if (viewModel.showAnimationForSearchingSecondSensor) {
				// This flow is collected only while the view model flag is set, so it is not
				// observed otherwise.
				val isConnectingSensor = viewModel.isConnectingSensor().collectAsState().value
				// The placeholder for a second sensor appears only when exactly one sensor is
				// connected and a search or connection is in progress. It takes an equal share of
				// the row.
				if (connectedSensors.size == 1 && (isSearching || isConnectingSensor)) {
					Box(
						modifier = Modifier.weight(1f),
						contentAlignment = Alignment.TopStart
					) {
						FilamentViewer(filamentType = FilamentType.SensorVmpSbNoCones, appState = viewModel.appState!!, viewModel = viewModel)
					}
				} else {
					// SideEffect runs after the composition is applied, so the view model is not
					// changed while this composable is still being composed.
					SideEffect {
						viewModel.hideSecondSearchingAnimation()
					}
				}
			}
		}
		
		// Disconnect button
		Row(
			modifier = Modifier.fillMaxWidth(),
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.Top
		) {
			// The button appears when at least one sensor is in the Connected state, and its
			// action disconnects all of them.
			if (viewModel.anySensorsInState(scope, SensorState.Connected).collectAsState().value) {
				Enode_DeleteButton(
					onClick = { viewModel.disconnectAllSensor(sheetState, scope) },
					modifier = Modifier.padding(bottom = paddingXL),
					title = "Disconnect",
					isTablet = viewModel.isTablet(),
				)
			}
		}
	}
	
	// Status text
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.padding(paddingXL),
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		// The first true branch wins: updating beats calibration, and calibration beats searching.
		// When none of the three is true, no status text is drawn.
		when {
			hasSensorsUpdating -> {
				Text(
					"Updating",
					style = MaterialTheme.typography.h4,
					color = MaterialTheme.colors.primary,
					textAlign = TextAlign.Center
				)
				Text(
					"This may take a moment. Please place the sensor close to the your device.",
					style = MaterialTheme.typography.body2,
					color = MaterialTheme.colors.secondary,
					textAlign = TextAlign.Center
				)
			}
			
			hasSensorsInYellowState -> {
				Text(
					"Calibration",
					style = MaterialTheme.typography.h4,
					color = MaterialTheme.colors.primary,
					textAlign = TextAlign.Center
				)
				Text(
					"Place the sensor motionless on each plane, indicated by the yellow marks until the marker disappears.",
					style = MaterialTheme.typography.body2,
					color = MaterialTheme.colors.secondary,
					textAlign = TextAlign.Center
				)
			}
			
			isSearching -> {
				Text(
					"Searching",
					style = MaterialTheme.typography.h4,
					color = MaterialTheme.colors.primary,
					textAlign = TextAlign.Center
				)
				Text(
					"Please place your Enode sensor close to your device and make sure your sensor is charged.",
					style = MaterialTheme.typography.body2,
					color = MaterialTheme.colors.secondary,
					textAlign = TextAlign.Center
				)
			}
		}
	}
}

/**
 * Draws one connected sensor: its 3D viewer, a placement menu when exactly two sensors are
 * connected, and, unless the sensor is disconnected, power, battery, calibrate, version and update
 * controls. sensorState is a value passed in by the caller, so this view changes only when the
 * caller recomposes it with a new value. Battery, firmware and update details are looked up in
 * viewModel.sensorProperties by the sensor's address.
 */
@Composable
@OptIn(ExperimentalMaterialApi::class)
private fun SensorConnectedView(
	modifier: Modifier = Modifier,
	viewModel: SensorConnectionViewModel,
	sheetState: ModalBottomSheetState,
	scope: CoroutineScope,
	sensor: Sensor,
	sensorState: SensorState,
	filamentType: FilamentType,
	connectedCount: Int
) {
	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		// Passes the sensor itself, so the viewer can reflect this particular device; appState is
		// force-unwrapped here as well.
		FilamentViewer(sensor, filamentType = filamentType, viewModel.appState!!, viewModel)
		
		// The placement's enum name becomes the dropdown text. Any new value from the flow
		// recomposes this panel.
		val barbellPlacement = sensor.barbellPlacement.collectAsState().value
		Row(
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.CenterVertically
		) {
			// Left/right placement is only meaningful with a pair, so with one sensor the row
			// stays empty. Each menu item asks the view model to set that placement for this
			// sensor.
			if (connectedCount == 2) {
				TextDropDownMenu(
					text = barbellPlacement.name,
					textBackgroundColor = MaterialTheme.colors.surface,
					textColor = MaterialTheme.colors.primary,
					menuItems = listOf(
						DropDownMenuItems(
							customDropDownMenuItem = CustomDropDownMenuItem(id = "LEFT", title = "LEFT"),
							onClick = {
								viewModel.toggleBarbellPlacement(
									new = BarbellPlacement.LEFT,
									sensor = sensor
								)
							}
						),
						DropDownMenuItems(
							customDropDownMenuItem = CustomDropDownMenuItem(id = "RIGHT", title = "RIGHT"),
							onClick = {
								viewModel.toggleBarbellPlacement(
									new = BarbellPlacement.RIGHT,
									sensor = sensor
								)
							}
						)
					)
				)
			}
		}
		
		// A disconnected sensor still shows its viewer, but none of the action buttons, the
		// version or the update button.
		if (sensorState != SensorState.Disconnected) {
			// Action buttons
			Row(verticalAlignment = Alignment.CenterVertically) {
				// Shut down button
				IconButton(
					modifier = Modifier
						.padding(horizontal = paddingS)
						.requiredSize(if (viewModel.isTablet()) IconSize.L.sizeTablet else IconSize.L.sizePhone),
					onClick = {
						viewModel.showSensorAlert(
							sensor,
							SensorAlerts.ShutDownSensor,
							sheetState,
							scope
						)
					}
				) {
					Icon(
						Icons.Rounded.PowerSettingsNew,
						contentDescription = null,
						tint = MaterialTheme.colors.tint,
					)
				}
				
				// Battery icon
				val batteryState = viewModel.sensorProperties[sensor.address]?.batteryState
				// The unknown-battery icon is shown when there is no properties entry for this
				// address or its batteryState is null.
				when {
					batteryState != null -> {
						val batteryIcon = when {
							// Thresholds are checked top-down. 100 gives full, 90 gives six bars,
							// 85 gives five, 50 gives three (not above 50, but above 31), and 0 or
							// below gives none. A value above 100, such as 101, gives six bars
							// rather than full.
							batteryState == 100 -> Icons.Rounded.BatteryFull
							batteryState > 85 -> Icons.Rounded.Battery6Bar
							batteryState > 66 -> Icons.Rounded.Battery5Bar
							batteryState > 50 -> Icons.Rounded.Battery4Bar
							batteryState > 31 -> Icons.Rounded.Battery3Bar
							batteryState > 15 -> Icons.Rounded.Battery2Bar
							batteryState > 0 -> Icons.Rounded.Battery1Bar
							else -> Icons.Rounded.Battery0Bar
						}
						
						// The red tint starts below 15. At exactly 15 the icon shows one bar (15
						// is not above 15) but keeps the primary tint.
						val tintColor = if (batteryState < 15) {
							MaterialTheme.colors.negative
						} else {
							MaterialTheme.colors.primary
						}
						
						// Rotated 90 degrees so the icon lies horizontally next to the other
						// buttons.
						Icon(
							imageVector = batteryIcon,
							contentDescription = "Sensor Load Percentage",
							modifier = Modifier
								.padding(horizontal = paddingM)
								.requiredSize(if (viewModel.isTablet()) IconSize.L.sizeTablet else IconSize.L.sizePhone)
								.rotate(90f),
							tint = tintColor
						)
					}
					
					else -> {
						Icon(
							imageVector = Icons.Rounded.BatteryUnknown,
							contentDescription = "Sensor Load Percentage",
							modifier = Modifier
								.padding(horizontal = paddingS)
								.requiredSize(if (viewModel.isTablet()) IconSize.L.sizeTablet else IconSize.L.sizePhone)
								.rotate(90f),
							tint = MaterialTheme.colors.primary
						)
					}
				}
				
				// Calibrate button
				Box(
					modifier = Modifier
						.padding(horizontal = paddingS)
						.wrapContentSize()
						.background(MaterialTheme.colors.surface, RoundedCornerShape(33))
						.clip(RoundedCornerShape(33))
						.clickable { viewModel.resetSensorCalibration(sensor) }
				) {
					// Tapping the surrounding rounded box resets this sensor's calibration. The
					// box is clipped before the click modifier, so the ripple stays inside the
					// rounded shape.
					Text(
						text = "Calibrate",
						modifier = Modifier.padding(horizontal = paddingS, vertical = 1.dp),
						color = MaterialTheme.colors.primary,
						style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium)
					)
				}
			}
			
			// Version text
			viewModel.sensorProperties[sensor.address]
				?.firmwareVersionDotString?.let { firmware ->
					Text(
						"Version $firmware",
						modifier = Modifier.padding(bottom = paddingM),
						style = MaterialTheme.typography.subtitle1,
						color = MaterialTheme.colors.secondary
					)
				}
			
			// Update button
			if (viewModel.sensorProperties[sensor.address]?.updateAvailable == true) {
				// Unlike the shut-down alert above, this call passes only the sensor and the alert
				// type, without the sheet state or scope.
				Enode_PrimaryButton(
					onClick = { viewModel.showSensorAlert(sensor, SensorAlerts.FirmwareUpdate) },
					modifier = Modifier.padding(bottom = paddingM),
					title = "Update",
					isTablet = viewModel.isTablet()
				)
			}
		}
	}
}

/**
 * Shows the update state's enum name as a label above a fixed 70 by 5 dp progress bar.
 */
@Composable
private fun LinearProgressBar(progress: Float, state: SensorUpdateState) {
	Column(
		modifier = Modifier.fillMaxWidth(),
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		Text(
			modifier = Modifier.padding(bottom = paddingM),
			text = state.name,
			style = MaterialTheme.typography.body2,
			color = MaterialTheme.colors.primary
		)
		
		LinearProgressIndicator(
			progress = progress,
			modifier = Modifier
				.width(70.dp)
				.height(5.dp),
			color = MaterialTheme.colors.tint,
			backgroundColor = MaterialTheme.colors.highlightSecondary
		)
	}
}
