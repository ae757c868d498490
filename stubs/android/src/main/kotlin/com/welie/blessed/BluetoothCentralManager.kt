/*
 * Stand-in for blessed's com.welie.blessed.BluetoothCentralManager (blessed is served by no registry). There is no
 * radio: a scan reports the sensors registered with SimulatedSensors that advertise one of the services scanned
 * for, and connecting talks to that SimulatedSensor. As in blessed, every callback, of the central and of its
 * peripherals, arrives through the Handler given here; on connecting, onConnected is followed by the peripheral's
 * onServicesDiscovered.
 */
package com.welie.blessed

import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.SystemClock
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class BluetoothCentralManager(
    context: Context,
    internal val callback: BluetoothCentralManagerCallback,
    internal val callbackHandler: Handler,
) {
    /** One peripheral per address, as blessed keeps them. */
    private val peripherals = ConcurrentHashMap<String, BluetoothPeripheral>()

    @Volatile
    var isScanning = false
        private set

    val connectedPeripherals: List<BluetoothPeripheral>
        get() = peripherals.values.filter { it.state == ConnectionState.CONNECTED }

    fun setScanMode(scanMode: ScanMode) {}

    /** Reports each registered, switched-on and unconnected sensor advertising one of [serviceUUIDs] once. */
    fun scanForPeripheralsWithServices(serviceUUIDs: Set<UUID>) {
        isScanning = true
        SimulatedSensors.all().filter { it.isOn && it.advertisedService in serviceUUIDs }.forEach { sensor ->
            val peripheral = peripherals.getOrPut(sensor.address) { BluetoothPeripheral(sensor, this) }
            if (peripheral.state != ConnectionState.DISCONNECTED) return@forEach
            callbackHandler.post {
                // The app reads only the RSSI of a scan result; no BluetoothDevice or ScanRecord stands behind it.
                @Suppress("DEPRECATION")
                if (isScanning) callback.onDiscovered(peripheral, ScanResult(null, null, sensor.rssi, SystemClock.elapsedRealtimeNanos()))
            }
        }
    }

    fun stopScan() {
        isScanning = false
    }

    fun connect(peripheral: BluetoothPeripheral, peripheralCallback: BluetoothPeripheralCallback) {
        peripheral.connect(peripheralCallback)
    }
}
