/*
 * Pairs an update status with a progress value, which defaults to 0 when omitted.
 */
package com.welvovel.core.sensor

data class SensorUpdateEvent(
    val status: SensorUpdateStatus,
    val progress: Int = 0
)
