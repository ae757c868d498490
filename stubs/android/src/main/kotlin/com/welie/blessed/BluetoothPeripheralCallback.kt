/*
 * Stand-in for blessed's com.welie.blessed.BluetoothPeripheralCallback (blessed is served by no registry): what a
 * connected BluetoothPeripheral reports, on the Handler of the BluetoothCentralManager that connected it.
 */
package com.welie.blessed

import android.bluetooth.BluetoothGattCharacteristic

abstract class BluetoothPeripheralCallback {
    open fun onServicesDiscovered(peripheral: BluetoothPeripheral) {}

    open fun onNotificationStateUpdate(
        peripheral: BluetoothPeripheral,
        characteristic: BluetoothGattCharacteristic,
        status: GattStatus,
    ) {}

    /** A read answered or a notification received. */
    open fun onCharacteristicUpdate(
        peripheral: BluetoothPeripheral,
        value: ByteArray,
        characteristic: BluetoothGattCharacteristic,
        status: GattStatus,
    ) {}

    open fun onCharacteristicWrite(
        peripheral: BluetoothPeripheral,
        value: ByteArray,
        characteristic: BluetoothGattCharacteristic,
        status: GattStatus,
    ) {}

    open fun onReadRemoteRssi(peripheral: BluetoothPeripheral, rssi: Int, status: GattStatus) {}

    open fun onMtuChanged(peripheral: BluetoothPeripheral, mtu: Int, status: GattStatus) {}

    open fun onPhyUpdate(peripheral: BluetoothPeripheral, txPhy: PhyType, rxPhy: PhyType, status: GattStatus) {}
}
