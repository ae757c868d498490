/*
 * Lists the connection and setup states a sensor can take.
 */
package com.welvovel.core.sensor.model.sensorDto

enum class SensorState {
    Connecting,
    Updating,
    Calibrating,
    NextSide,
    Connected,
    Disconnected
}
