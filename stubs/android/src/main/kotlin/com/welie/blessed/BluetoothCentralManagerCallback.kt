/*
 * Stand-in for blessed's com.welie.blessed.BluetoothCentralManagerCallback (blessed is served by no registry): what
 * a BluetoothCentralManager reports, always through the Handler it was given.
 */
package com.welie.blessed

import android.bluetooth.le.ScanResult

abstract class BluetoothCentralManagerCallback {
    open fun onConnected(peripheral: BluetoothPeripheral) {}

    open fun onConnectionFailed(peripheral: BluetoothPeripheral, status: HciStatus) {}

    open fun onDisconnected(peripheral: BluetoothPeripheral, status: HciStatus) {}

    open fun onDiscovered(peripheral: BluetoothPeripheral, scanResult: ScanResult) {}

    open fun onScanFailed(scanFailure: ScanFailure) {}

    open fun onBluetoothAdapterStateChanged(state: Int) {}
}
