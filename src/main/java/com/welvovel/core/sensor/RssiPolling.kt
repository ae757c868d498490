package com.welvovel.core.sensor

import com.welie.blessed.BluetoothPeripheral
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.pollRemoteRssi(peripheral: BluetoothPeripheral) {
    // invoke the task to poll the remote rssi for every 10sec
    while (this.isActive) {
        peripheral.readRemoteRssi()
        // delay for 10 seconds
        delay(10 * 1000L)
    }
}
