/*
 * Maps IIR filter settings to integer codes; fromInt returns null for a code with no entry.
 */
package com.welvovel.core.sensor.enums

enum class Filter(val value: Int) {
    IIR_5HZ(0),
    IIR_10HZ(1),
    IIR_15HZ(2),
    IIR_20HZ(2),
    IIR_40HZ(3),
    IIR_80HZ(4);

    companion object {
        private val map = Filter.values().associateBy(Filter::value)
        fun fromInt(type: Int) = map[type]
    }
}
