/*
 * Assigns numeric codes to commands exchanged with the sensor; fromInt returns null for an
 * unlisted code.
 */
package com.welvovel.core.sensor.enums

enum class SensorCommand(val code: Int) {
    SEND_SETTINGS_TO_PHONE(1),
    SETTINGS_TO_SENSOR(2),
    CMD_RESET_IMU(10),
    CMD_RESET_QUATERNION(11),
    CHANGE_TRAININGS_MODE(64),

    // System Commands
    SYSTEM_SHUTDOWN(250),
    WILL_DISCONNECT_SOON(241);

    companion object {
        private val map = SensorCommand.values().associateBy(SensorCommand::code)
        /**
         * For example, fromInt(241) gives WILL_DISCONNECT_SOON.
         */
        fun fromInt(type: Int) = map[type]
    }
}
