/*
 * Float counterparts of the Double rounding helpers, for example 1.26f becomes 1.3f.
 */
package com.welvovel.resources.common

import kotlin.math.roundToInt

fun Float.toSingleDecimal(): Float {
    return (this * 10f).roundToInt() / 10f
}

fun Float.toDoubleDecimal(): Float {
    return (this * 100f).roundToInt() / 100f
}
