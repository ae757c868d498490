package com.welvovel.core.sensor

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Sends the current values of all sensors' update-state flows whenever any of them changes.
 *
 * For every new sensor list, collectors of flows that are no longer present are cancelled
 * and a collector is launched for each newly appeared flow.
 */
internal suspend fun ProducerScope<List<SensorUpdateState>>.instantCombine(
    flow: Flow<SensorList>
) {
    // Keyed by flow identity; lives across sensor lists so unchanged flows keep their running
    // collector.
    val collectors = mutableMapOf<StateFlow<SensorUpdateState>, Job>()

    // collectLatest cancels this block if a new list arrives mid-update, but launched collectors
    // belong to the producer scope and survive.
    flow.collectLatest { sensors ->
        val sensorFlows = sensors.getAllSensors().map {
            it.sensorUpdateState
        }
        // Keys are copied by filterNot before removal, avoiding modification while iterating the
        // map.
        collectors.keys
            .filterNot { sensorFlows.contains(it) }
            .forEach {
                // cancel the coroutine in which the sensor sends the state
                collectors.remove(it)?.cancel()
            }

        // associate each state with its own coroutine
        sensorFlows
            .filterNot { collectors.containsKey(it) }
            .forEach { state ->
                collectors[state] = launch {
                    state.collect {
                        // Sends every tracked flow's current value, not just the one that changed;
                        // an emptied list sends nothing.
                        send(
                            collectors.keys.map { state1 ->
                                state1.value
                            }
                        )
                    }
                }
            }
    }
}
