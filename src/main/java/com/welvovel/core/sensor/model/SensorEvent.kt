/*
 * Enumerates the kinds of sensor events by integer code and turns a received code back into its
 * entry through a lookup map.
 */
package com.welvovel.core.sensor.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class SensorEvent(val code: Int): Parcelable {
    SETTINGS_FROM_SENSOR(1),

    MOVEMENT_START(10),
    VALID_CONCENTRIC_PHASE(11),
    INVALID_CONCENTRIC_PHASE(12),
    START_ECCENTRIC_PHASE(15),
    VALID_WEIGHT_LIFTING_ECCENTRIC_PHASE(13),
    INVALID_WEIGHT_LIFTING__PHASE(14),
    VALID_ECCENTRIC_PHASE(16),
    INVALID_ECCENTRIC_PHASE(17),

    SYSTEM_INFORMATION(20),
    CALIBRATION_ACC(20),
    CALIBRATION_GYRO(30),
    ERROR_RANGE(40),
    CALIBRATION(50),
    MOTION_RESET(51),
    IMPACT_RESET(60);

    companion object {
        /**
         * SYSTEM_INFORMATION and CALIBRATION_ACC share code 20, and associateBy keeps the later
         * entry, so fromInt(20) returns CALIBRATION_ACC.
         */
        private val map = entries.associateBy(SensorEvent::code)
        /**
         * Codes with no entry give null.
         */
        fun fromInt(type: Int): SensorEvent? = map[type]
    }
}
