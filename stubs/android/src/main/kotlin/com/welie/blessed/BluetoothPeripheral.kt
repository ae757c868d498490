/*
 * Stand-in for blessed's com.welie.blessed.BluetoothPeripheral (blessed is served by no registry): the link to one
 * SimulatedSensor. Reads, writes, notification switches, MTU and RSSI requests are answered at once through the
 * central's Handler, in the order they were asked; writes go on to the sensor as commands, and the sensor's
 * notifications reach the callback while notifying is switched on for their characteristic.
 */
package com.welie.blessed

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet

class BluetoothPeripheral internal constructor(
    private val sensor: SimulatedSensor,
    private val central: BluetoothCentralManager,
) {
    private var callback: BluetoothPeripheralCallback? = null
    private val notifying = CopyOnWriteArraySet<UUID>()

    val name: String get() = sensor.name
    val address: String get() = sensor.address
    val services: List<BluetoothGattService> get() = sensor.services

    @Volatile
    var state = ConnectionState.DISCONNECTED
        private set

    internal fun connect(peripheralCallback: BluetoothPeripheralCallback) {
        callback = peripheralCallback
        state = ConnectionState.CONNECTING
        central.callbackHandler.post {
            state = ConnectionState.CONNECTED
            notifying.clear()
            sensor.connected(this)
            central.callback.onConnected(this)
        }
        post { it.onServicesDiscovered(this) }
    }

    fun cancelConnection() {
        if (state == ConnectionState.DISCONNECTED) return
        central.callbackHandler.post {
            sensor.disconnected()
            state = ConnectionState.DISCONNECTED
            central.callback.onDisconnected(this, HciStatus.SUCCESS)
        }
    }

    fun readCharacteristic(serviceUUID: UUID, characteristicUUID: UUID): Boolean =
        characteristic(serviceUUID, characteristicUUID)?.let { readCharacteristic(it) } ?: false

    fun readCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        val value = sensor.read(characteristic.uuid) ?: return false
        post { it.onCharacteristicUpdate(this, value, characteristic, GattStatus.SUCCESS) }
        return true
    }

    fun writeCharacteristic(serviceUUID: UUID, characteristicUUID: UUID, value: ByteArray, writeType: WriteType): Boolean =
        characteristic(serviceUUID, characteristicUUID)?.let { writeCharacteristic(it, value, writeType) } ?: false

    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, value: ByteArray, writeType: WriteType): Boolean {
        if (state != ConnectionState.CONNECTED) return false
        val copy = value.copyOf()
        post {
            it.onCharacteristicWrite(this, copy, characteristic, GattStatus.SUCCESS)
            sensor.command(characteristic.uuid, copy)
        }
        return true
    }

    fun startNotify(characteristic: BluetoothGattCharacteristic): Boolean {
        notifying.add(characteristic.uuid)
        post { it.onNotificationStateUpdate(this, characteristic, GattStatus.SUCCESS) }
        return true
    }

    fun isNotifying(characteristic: BluetoothGattCharacteristic): Boolean = characteristic.uuid in notifying

    fun requestMtu(mtu: Int): Boolean {
        // The callback gets the requested mtu unchanged in this stub, whereas on Android
        // onMtuChanged reports the MTU negotiated with the device, which can be lower than asked.
        post { it.onMtuChanged(this, mtu, GattStatus.SUCCESS) }
        return true
    }

    /**
     * The priority argument is ignored in this stub and only the connection state decides the
     * result, while blessed passes the request on to Android.
     */
    fun requestConnectionPriority(priority: ConnectionPriority): Boolean = state == ConnectionState.CONNECTED

    fun readRemoteRssi(): Boolean {
        // This stub reports the sensor's fixed rssi, not a measured signal strength.
        post { it.onReadRemoteRssi(this, sensor.rssi, GattStatus.SUCCESS) }
        return true
    }

    /** A notification of the sensor; called on the central's Handler. */
    internal fun notify(characteristicUUID: UUID, value: ByteArray) {
        if (state != ConnectionState.CONNECTED || characteristicUUID !in notifying) return
        val characteristic = services.firstNotNullOfOrNull { it.getCharacteristic(characteristicUUID) } ?: return
        callback?.onCharacteristicUpdate(this, value, characteristic, GattStatus.SUCCESS)
    }

    internal fun postDelayed(delayMillis: Long, token: Any, action: () -> Unit) {
        central.callbackHandler.postDelayed({ action() }, token, delayMillis)
    }

    internal fun removeCallbacks(token: Any) = central.callbackHandler.removeCallbacksAndMessages(token)

    private fun characteristic(serviceUUID: UUID, characteristicUUID: UUID) =
        services.firstOrNull { it.uuid == serviceUUID }?.getCharacteristic(characteristicUUID)

    /** Runs [action] with the callback on the central's Handler while connected. */
    private fun post(action: (BluetoothPeripheralCallback) -> Unit) {
        central.callbackHandler.post {
            val current = callback
            if (current != null && state == ConnectionState.CONNECTED) action(current)
        }
    }
}
