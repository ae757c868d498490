/*
 * Turns the source's firmware-version lists into a flow of sensors. At each emission it reads the
 * service's current sensor map and checks the list only for emptiness. Each collect call collects
 * source again.
 */
package com.welvovel.core.sensor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StrangeFirmwareSensorFlow constructor(
    private val source: Flow<List<String>>,
    private val service: SensorService
) : Flow<Sensor?> {
    override suspend fun collect(collector: FlowCollector<Sensor?>) {
        source.collect { strangeFirmwareVersions: List<String> ->
            // Emits the first sensor reporting a firmware version, or null when the list is empty
            val sensor = if (strangeFirmwareVersions.firstOrNull() != null) {
                // first throws NoSuchElementException if no sensor has a non-null version at that
                // moment.
                service.sensorMap.value.getAllSensors().first { sensor ->
                    sensor.strangeFirmwareVersion.value != null
                }
            } else {
                null
            }

            collector.emit(sensor)
        }
    }
}
