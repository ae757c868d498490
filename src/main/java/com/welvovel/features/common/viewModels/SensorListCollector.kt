/*
 * Reacts to each new sensor list from a flow by rebuilding the view model's per-sensor watchers.
 * It first clears stale sensor properties, then cancels and forgets the jobs started for the
 * previous list. If any sensor is connected, it runs the workout and hardware checks and launches
 * IO coroutines on the view model's scope. These coroutines watch each connected sensor's flows
 * and report back through updateSensorProperties and showSensorAlert. The collector keeps no state
 * of its own; the view model's sensorCollectionJobs links one emission's jobs to the next
 * emission's cancellation.
 */
package com.welvovel.features.common.viewModels

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.welvovel.core.sensor.Sensor
import com.welvovel.core.sensor.SensorUpdateState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

// FlowCollector: Aggregated sensors for updated state (adding or removing Sensors)
class SensorListCollector(private val model: SensorConnectionViewModel): FlowCollector<List<Sensor>> {
    /**
     * Each emission starts every watcher from scratch, and the loops below iterate
     * model.connectedSensors rather than the emitted list.
     */
    override suspend fun emit(value: List<Sensor>) {
        model.cleanNotUpdatingOrNotConnectedSensorProperties()
        Log.i(SensorConnectionViewModel.TAG, "Collected Sensor from connected Sensor list")
        // Cancel all previous jobs after changing sensor list.
        for (job in model.sensorCollectionJobs)
            job.cancel()
        model.sensorCollectionJobs.clear()
        //if there is at least 1 sensor connected
        if (model.connectedSensors.size > 0) {
            // Copying workoutItem into a local lets the null check and both calls use one value,
            // even if the property is reassigned meanwhile.
            val wi = model.workoutItem
            //setup Sensors for workout
            if (wi != null) {
                model.setupSensors(wi)
                model.checkSensorSupport(wi)
            }
            model.checkForStrangeHardwareVersion()
            model.listenToBatteryState()
            // This job and the incompatible-API check below are never added to
            // sensorCollectionJobs, so a later emission does not cancel them.
            model.viewModelScope.launch(Dispatchers.IO) { updateConnectedSensorProperties(model) }
            for (sensor in model.connectedSensors) {
                model.sensorCollectionJobs.add(model.viewModelScope.launch(Dispatchers.IO) {
                    // Firmware number as dot string, then the server's update check.
                    updateSensorFirmware(sensor, model)
                })
            }
            // incompatibleApiVersion is read once per sensor when this launches, so a change after
            // that point raises no alert here.
            model.viewModelScope.launch(Dispatchers.IO) {
                for (sensor in model.connectedSensors) {
                    if (sensor.incompatibleApiVersion.value) {
                        model.showSensorAlert(sensor, SensorAlerts.Incompatible)
                    }
                }
            }
            for (sensor in model.connectedSensors) {
                model.viewModelScope.launch(Dispatchers.IO) {
                    // Listen to incompatible phone changes and show alert
                    sensor.incompatiblePhone.collect { isIncompatible ->
                        if (isIncompatible == true) {
                            model.showSensorAlert(sensor, SensorAlerts.PhoneIncompatibleFrequencyIssue)
                        }
                    }
                }.let(model.sensorCollectionJobs::add)
            }
            for (sensor in model.connectedSensors) {
                model.viewModelScope.launch(Dispatchers.IO) {
                    // Progress, placement and update state all feed the same
                    // updateSensorProperties call, keyed by sensor.address.
                    sensor.sensorUpdateProgress.collect {
                        model.updateSensorProperties(sensor.address, it)
                    }
                }.let(model.sensorCollectionJobs::add)
            }
            for (sensor in model.connectedSensors) {
                model.viewModelScope.launch(Dispatchers.IO) {
                    // Listen to barbell placement changes of sensors
                    sensor.barbellPlacement.collect {
                        println("Updated Barbellplacement: "+ it+" "+sensor.address)
                        model.updateSensorProperties(sensor.address, it)
                    }
                }.let(model.sensorCollectionJobs::add)
            }
            for (sensor in model.connectedSensors) {
                model.viewModelScope.launch(Dispatchers.IO) {
                    // Listen for firmware update state changes
                    sensor.sensorUpdateState.collect {
                        model.updateSensorProperties(sensor.address, it)

                        // Success and Error are handled after the properties update, so the stored
                        // state already holds the outcome when settings are reset or the alert is
                        // shown.
                        if (it == SensorUpdateState.Success) {
                            //reset settings after a successful firmware update
                            model.resetSettingsAfterFirmwareUpdate(sensor)
                        }
                        if (it == SensorUpdateState.Error) {
                            model.showSensorAlert(sensor, SensorAlerts.FirmwareUpdateError)
                        }
                    }
                }.let(model.sensorCollectionJobs::add)
            }
        }
    }
}
