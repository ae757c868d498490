/*
 * Finds the sensor for the peripheral's address and calls onSensorDisconnected on it; an address
 * with no sensor does nothing.
 */
package com.welvovel.core.sensor

import com.welie.blessed.BluetoothPeripheral

internal suspend inline fun SensorService.notifySensorDisconnected(peripheral: BluetoothPeripheral) {
    sensorMap.value.getSensor(peripheral.address)?.onSensorDisconnected()
}
