package com.welvovel.core.sensor

import com.welvovel.core.sensor.model.sensorDto.SensorState
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class SensorService {

    fun StateFlow<SensorList>.allSensorStates(): Flow<List<SensorState>> {
        return channelFlow {
            allSensorStatesCombine(this@allSensorStates)
        }
    }

    // Keeps one collector per sensor state flow; flows of removed sensors are cancelled, new ones are launched.
    private suspend fun ProducerScope<List<SensorState>>.allSensorStatesCombine(sensorList: Flow<SensorList>) {
        // Keys are the per-sensor state flows in insertion order, so each emitted list follows the
        // order sensors were first seen, not the current list order.
        val job: LinkedHashMap<StateFlow<SensorState>, Job> = linkedMapOf()

        // collectLatest cancels an unfinished update when a new list arrives; launched collectors
        // belong to the producer scope and survive it.
        sensorList.collectLatest {
            val allSensorSates = it.allSensors.map { it.sensorState }
            job.filterKeys { allSensorSates.contains(it).not() }.forEach {
                // Cancelling the collector of a removed sensor stops its emissions; the key is
                // dropped first so later snapshots no longer read its value.
                job.remove(it.key)?.cancel()
            }

            it.allSensors.map { it.sensorState }.filterNot { job.containsKey(it) }.let {
                it.forEach { sensorState: StateFlow<SensorState> ->
                    job[sensorState] = launch {
                        // The shared map is passed in so every emission reads the latest value of
                        // every tracked sensor, not just the one that changed.
                        collectSensorState(sensorState, this@allSensorStatesCombine, job)
                    }
                }
            }
        }
    }

    // Re-emits the current values of all collected flows whenever this one changes.
    private suspend fun collectSensorState(
        sensorState: StateFlow<SensorState>,
        scope: ProducerScope<List<SensorState>>,
        job: LinkedHashMap<StateFlow<SensorState>, Job>
    ) {
        sensorState.collect {
            // A StateFlow emits its current value on collect, so each newly launched sensor
            // triggers an immediate full snapshot.
            scope.send(job.keys.map { k -> k.value })
        }
    }

    fun StateFlow<SensorList>.anySensorsInState(vararg states: SensorState): Flow<Boolean> {
        return AnySensorsInState(
            allSensorStates(),
            states
        )
    }

    fun StateFlow<SensorList>.anySensorsUpdating(): Flow<Boolean> {
        return channelFlow {
            anySensorsUpdating(this@anySensorsUpdating)
        }.map { states: List<Boolean> -> states.any { it } }
    }

    private suspend fun ProducerScope<List<Boolean>>.anySensorsUpdating(
        sensorList: Flow<SensorList>,
    ) {
        val job: LinkedHashMap<StateFlow<Boolean>, Job> = linkedMapOf()
        sensorList.collectLatest {
            val sensorStates = it.allSensors.map { sensor ->
                sensor.isSensorUpdating
            }
            // Same reconciliation as for sensor states, keyed by each sensor's updating flag.
            job.filterKeys { sensorStates.contains(it).not() }.forEach {
                job.remove(it.key)?.cancel()
            }
            sensorStates.filterNot { job.containsKey(it) }.let {
                it.forEach { flow ->
                    job[flow] = launch {
                        flow.collect {
                            send(job.keys.map { k -> k.value })
                        }
                    }
                }
            }
        }
    }

    private class AnySensorsInState(
        private val source: Flow<List<SensorState>>,
        private val states: Array<out SensorState>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect {
                // True when at least one sensor is in any of the given states; no states given
                // always yields false.
                collector.emit(it.any { localState ->
                    localState in states
                })
            }
        }
    }
}
