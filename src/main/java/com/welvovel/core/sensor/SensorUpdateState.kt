/*
 * Names the stages of a sensor update, each with its own string key. fromKey turns a key back into
 * its stage and throws RuntimeException for any key that no entry declares.
 */
package com.welvovel.core.sensor

enum class SensorUpdateState(val key: String) {
    InActive(""),
    Uploading("Uploading"),
    Error("Error"),
    Success("Success"),
    Validating("Validating"),
    Disconnecting("Disconnecting"),
    Initialization("Initialization");

    @Suppress("unused")
    companion object {
        /**
         * The lookup map is built once from all entries; the keys are distinct, so associateBy
         * keeps every stage.
         */
        private val map = SensorUpdateState.entries.associateBy(SensorUpdateState::key)
        fun fromKey(key: String): SensorUpdateState {
            return map[key]
                ?: throw RuntimeException("Invalid SensorUpdateState key: $key")
        }
    }
}
