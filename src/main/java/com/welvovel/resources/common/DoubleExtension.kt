/*
 * Rounding helpers for Double, a formatter that drops a trailing .0, and a gravitation constant.
 */
package com.welvovel.resources.common

import kotlin.math.roundToInt

const val gravitation: Double = 9.80665
fun Double.toSingleDecimal(): Double {
    // Example: 1.26 becomes 12.6, rounds to 13, then 1.3.
    return (this * 10.0).roundToInt() / 10.0
}

// Scales by 100 and keeps one decimal place.
fun Double.trendToSingleDecimal(): Double {
    return (this * 1000.0).roundToInt().toDouble() / 10.0
}

fun Double.toDoubleDecimal(): Double {
    return (this * 100.0).roundToInt() / 100.0
}

/**
 * 3.0 is shown as "3", while 3.25 stays "3.25".
 */
fun Double.checkForZeroDecimalForDisplay() : String {
    return if(this.toString().endsWith(".0")) {
        this.toInt().toString()
    }
    else {
        this.toString()
    }
}
