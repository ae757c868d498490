/*
 * Flow collector of connection flags that ignores false values; on each true value it disconnects
 * all sensors if any is in state Calibrating or NextSide, or is updating.
 */
package com.welvovel.features.common.viewModels

import com.welvovel.core.sensor.model.sensorDto.SensorState

import kotlinx.coroutines.flow.FlowCollector

class GetSensorInformationCollector(
    private val viewModel: SensorConnectionViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(connected: Boolean) {
        if (!connected)
            return
        if (viewModel.sensorService.isAnySensorInState(SensorState.Calibrating, SensorState.NextSide))
            viewModel.sensorService.disconnectAll()
        else if (viewModel.sensorService.isAnySensorUpdating())
            viewModel.sensorService.disconnectAll()
    }
}
