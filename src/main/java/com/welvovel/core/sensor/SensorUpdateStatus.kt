/*
 * Outcome values that SensorUpdateEvent carries; unlike SensorUpdateState, they have no string
 * keys.
 */
package com.welvovel.core.sensor

enum class SensorUpdateStatus {
    SUCCESS,
    ERROR,
    VALIDATING,
    ABORT,
    LOADING
}
