/*
 * Lists the states of Bluetooth, permissions, readiness and disconnection that a sensor connection
 * can report.
 */
package com.welvovel.core.sensor.enums

enum class DeviceStatus {
    BLUETOOTH_NOT_AVAILABLE,
    LOCATION_PERMISSION_NOT_GRANTED,
    BLUETOOTH_NOT_ENABLED,
    BLUETOOTH_ENABLED,
    LOCATION_SERVICES_NOT_ENABLED,
    READY,
    DISCONNECTED,
    NO_DEVICE_FOUND,
    DISCONNECTED_UNINTENDED,
}
