/*
 * The sensors that the stand-in of blessed (com.welie.blessed; blessed is served by no registry, and there is no
 * radio here) finds and connects: tests and the start register them here, scans report them.
 */
package com.welie.blessed

import java.util.concurrent.CopyOnWriteArrayList

object SimulatedSensors {
    private val sensors = CopyOnWriteArrayList<SimulatedSensor>()

    /**
     * Registers a switched-on sensor advertising as [name] ("VMP", or "VMP_SB" for each of a pair) that answers the
     * device-information reads with [firmware], [hardware], [apiVersion] and [battery] and plays [recording] (the
     * text of a recording, see [SimulatedSensor]) once connected.
     */
    fun add(
        name: String,
        address: String,
        firmware: String,
        hardware: String,
        recording: String,
        apiVersion: String = "2.0.0",
        battery: Int = 80,
        needsCalibration: Boolean = false,
    ): SimulatedSensor =
        SimulatedSensor(name, address, firmware, hardware, apiVersion, battery, needsCalibration, recording)
            .also { sensors.add(it) }

    fun clear() = sensors.clear()

    internal fun all(): List<SimulatedSensor> = sensors
}
