/*
 * Handles a sensor button tap. With no connected sensors, it asks the view model to connect one
 * and passes the permission state for that. Otherwise it asks the view model to show the sensor
 * sheet.
 */
package com.welvovel.training.views

import com.google.accompanist.permissions.MultiplePermissionsState
import com.welvovel.core.sensor.Sensor
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

class SensorButtonClick(
    private val connectedSensors: List<Sensor>,
    private val viewModel: TrainingViewModel,
    private val permissionState: MultiplePermissionsState,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) : Function0<Unit> {
    override fun invoke() {
        if(connectedSensors.isEmpty())viewModel.connectSensor(permissionState,sheetState,sheetScope)
        else viewModel.showSensorSheet(sheetState,sheetScope)
    }
}
