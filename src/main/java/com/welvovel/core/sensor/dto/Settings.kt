/*
 * Holds one set of sensor settings with a default for every value, so callers can build it with no
 * arguments and change any field by name or later assignment.
 */
package com.welvovel.core.sensor.dto

import com.welvovel.core.sensor.enums.Filter

/**
 * Every field except filter is a plain Int with no range check, and equality and copy() cover all
 * seventeen properties.
 */
data class Settings(
    var flag: Int = 35,
    var sampleRate: Int = 1,
    var noMotionAccTh: Int = 18,
    var noMotionGyroTh: Int = 15,
    var noMotionVzTh: Int = 2,
    var noMotionT: Int = 25,
    var noMotionTimer: Int = 5,
    var repVStartTh: Int = 5,
    var repVEndTh: Int = 5,
    var repVmaxMin: Int = 12,
    var minDistance: Int = 0,
    var repAwzTh: Int = 12,
    var repAyMax: Int = 30,
    var replacer: Int = 16,
    var noMotionTimerInM: Int = 25,
    var filter: Filter = Filter.IIR_5HZ,
    var accRangeTh: Int = 0
)
