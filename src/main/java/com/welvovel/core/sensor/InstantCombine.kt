package com.welvovel.core.sensor

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SensorService {
    companion object {
        // Emits the current values of all sensors' state flows whenever any of them changes,
        // adding and cancelling collectors as sensors appear in or leave the sensor list.
        inline fun <reified T> Flow<SensorList>.instantCombine(
            crossinline listElementToFlow: (Sensor) -> StateFlow<T>,
        ): Flow<List<T>> = channelFlow {
            // Keyed by StateFlow, so two sensors mapping to the same flow share one collector.
            val stateFlowToCollectorMap = mutableMapOf<StateFlow<T>, Job>()
            this@instantCombine.collectLatest { sensorList ->
                stateFlowToCollectorMap.keys
                    .filterNot { sensorList.allSensors.map(listElementToFlow).contains(it) }
                    .forEach { stateFlowToCollectorMap.remove(it)?.cancel() }
                // Only flows not yet collected get a collector; existing ones keep running across
                // list updates.
                sensorList.allSensors
                    .map(listElementToFlow)
                    .filterNot { stateFlowToCollectorMap.containsKey(it) }
                    .forEach { stateFlow ->
                        stateFlowToCollectorMap[stateFlow] = launch {
                            stateFlow.collect {
                                // Sends every tracked flow's current value, not just this one's,
                                // so each emission is a full snapshot; order follows the map's
                                // insertion order, so newly added sensors come after ones already
                                // tracked.
                                send(stateFlowToCollectorMap.keys.map { it.value })
                            }
                        }
                    }
            }
        }
    }
}
