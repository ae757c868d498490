/*
 * Holds sensors keyed by address as an immutable snapshot. Each add or remove copies the map into
 * a new SensorList with a fresh lastUpdated, leaving the receiver unchanged. Queries filter values
 * by connection, sensor or update state, reading the observable values at call time.
 */
package com.welvovel.core.sensor

import com.welvovel.core.sensor.model.sensorDto.SensorState
import com.welie.blessed.ConnectionState

data class SensorList(private val map: Map<String, Sensor> = emptyMap(), val lastUpdated: Long = System.currentTimeMillis()) {

    fun getSensor(address: String): Sensor? {
        return map[address]
    }

    fun getFirstSensor(): Sensor? {
        // For maps built through addSensor, iteration follows insertion order, so this is the
        // earliest-added remaining sensor.
        return map.entries.firstOrNull()?.value
    }

    fun getSensorConnectedAndConnectingOrUpdating(): List<Sensor> {
        val targetStates = listOf(ConnectionState.CONNECTED, ConnectionState.CONNECTING)
        return map.values.filter {
            // An update in progress qualifies a sensor even when it is disconnected.
            it.connectionState in targetStates || it.isSensorUpdating.value
        }
    }

    fun getSensorCount(): Int {
         return map.size
    }

    fun getAllSensors(): Collection<Sensor> {
        return map.values
    }

    fun isAnySensorInState(vararg states: SensorState): Boolean {
        if (map.isEmpty()) return false
        return map.values.any { it.sensorState.value in states }
    }

    fun getSensorsInConnectionState(vararg states: ConnectionState): List<Sensor> {
        return map.values.filter { it.connectionState in states }
    }

    fun getSensorInState(vararg states: SensorState): List<Sensor> {
        return map.values.filter { it.sensorState.value in states }
    }

    fun getUpdatingSensors(): List<Sensor> {
        // Any state other than InActive counts as updating.
        return map.values.filter { it.sensorUpdateState.value != SensorUpdateState.InActive }
    }

    fun addSensor(sensor: Sensor): SensorList {
        val newMap = map.toMutableMap()
        // The same address replaces the existing entry rather than adding a second one.
        newMap[sensor.address] = sensor
        return SensorList(newMap, System.currentTimeMillis())
    }

    fun removeSensor(sensorAddress: String): SensorList {
        val newMap = map.toMutableMap()
        newMap.remove(sensorAddress)
        return SensorList(newMap, System.currentTimeMillis())
    }

    fun removeDisconnectedSensors(): SensorList {
        // Connecting and connected sensors are kept; only exact DISCONNECTED entries are dropped.
        val newMap = map.filter { it.value.connectionState != ConnectionState.DISCONNECTED }.toMutableMap()
        return SensorList(newMap, System.currentTimeMillis())
    }
}
