/*
 * Fixed identifiers used to find the sensor by its advertising data and to address its services
 * and characteristics; all are companion values, so no instance is needed.
 */
package com.welvovel.core.sensor.util

import android.os.ParcelUuid
import java.util.UUID

class SensorUUIDS {
    companion object {
        // The advertising packet received from the sensor
        val SENSOR_ADV_PACKET = ParcelUuid.fromString("00001523-0000-1000-8000-00805f9b34fb")

        //Generic
        val BATTERY_LEVEL_CHARACTERISTIC = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")
        /**
         * Same UUID string as SENSOR_ADV_PACKET, held as a plain UUID instead of a ParcelUuid.
         */
        val SENSOR_ADVERTISING = UUID.fromString("00001523-0000-1000-8000-00805f9b34fb")

        /**
         * The command service and its three characteristics share one 128-bit base and differ only
         * in the first group.
         */
        val COMMAND_SERVICE = UUID.fromString("00001523-1212-efde-1523-785feabcd123")
        val COMMAND_CHARACTERISTIC = UUID.fromString("00001526-1212-efde-1523-785feabcd123")
        val EVENT_CHARACTERISTIC = UUID.fromString("00001524-1212-efde-1523-785feabcd123")
        val DATA_CHARACTERISTIC = UUID.fromString("00001525-1212-efde-1523-785feabcd123")

        /**
         * These use the standard Bluetooth base UUID with a 16-bit assigned number in the first
         * group.
         */
        val SENSOR_INFORMATION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
        val SENSOR_INFORMATION_FIRMWARE_NUMBER = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")
        val SENSOR_INFORMATION_HARDWARE_NUMBER = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb")
        val SENSOR_INFORMATION_SOFTDEVICE_NUMBER = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb")
        val SENSOR_TEMPERATURE_SERVICE = UUID.fromString("00001809-0000-1000-8000-00805f9b34fb")
    }

}
