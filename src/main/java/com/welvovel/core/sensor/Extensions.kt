/*
 * Helpers for BLESSED peripherals and parsers, plus a launcher that runs a task on a background
 * coroutine.
 */
package com.welvovel.core.sensor

import com.welie.blessed.BluetoothBytesParser
import com.welie.blessed.BluetoothPeripheral
import com.welie.blessed.WriteType
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.bluetooth.BluetoothGattCharacteristic

fun BluetoothPeripheral.writeCharacteristic(
    characteristicUUID: UUID,
    data: ByteArray,
    writeType: WriteType
) {
    val allCharacteristics: MutableList<BluetoothGattCharacteristic> = mutableListOf()
    services.map {
        allCharacteristics.addAll(it.characteristics)
    }
    // The first match in service order gets the write; an unknown UUID writes nothing and raises
    // no error.
    allCharacteristics.find { it.uuid == characteristicUUID }
        ?.let { this.writeCharacteristic(it, data, writeType) }
}

fun BluetoothBytesParser.getBooleanUInt8(): Boolean {
    val int8 = getInt8()
    // The byte is read as signed: 0 gives false, 1 gives true, and any other value, such as 2,
    // throws.
    return if (int8 in 0..1) {
        int8 != 0
    } else {
        throw IllegalStateException("Not an boolean")
    }
}


fun repeatingTask(timeInterval: Long, task: () -> Unit): Job {
    val scope = CoroutineScope(Dispatchers.Default)
    // Runs task on the Default dispatcher, then waits timeInterval milliseconds, and repeats;
    // cancelling the returned Job ends the repetition.
    val job = scope.launch {
        while (true) {
            task()
            delay(timeInterval)
        }
    }
    return job
}
