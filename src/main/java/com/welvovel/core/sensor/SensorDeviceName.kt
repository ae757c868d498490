/*
 * Maps Bluetooth-advertised device names to sensor types and flags whether each type is supported.
 */
package com.welvovel.core.sensor

enum class SensorDeviceName(
    val bluetoothDeviceName: String,
    val isSupported: Boolean
) {
    VMAX("VMAX", false),
    VMP("VMP", true),
    VMP_SB("VMP_SB",true),
    UNDEFINED("Undefined", false); // Unknown or undefined sensors

    companion object {
      private val map = values().associateBy(SensorDeviceName::bluetoothDeviceName)
      /**
       * The match is exact and case-sensitive, so "vmp" or any unknown name returns UNDEFINED.
       */
      fun fromBluetoothDeviceName(key: String) = map[key] ?: UNDEFINED
    }
}
