/*
 * Converts stored integer codes to tracking sources through a lookup table built once, throwing
 * RuntimeException on unknown codes.
 */
package com.welvovel.database.entities

enum class SetTrackingSource(val value: Int) {
    Welvovel(0),
    Manual(1);

    companion object{
        private val map = values().associateBy(SetTrackingSource::value)
        fun fromValue(value: Int) = map[value] ?: throw RuntimeException("Invalid TrackingSource ${value}")
    }
}
