/*
 * A Moshi adapter that reads a JSON string as a Long, rounding it so that "2.5" gives 3.
 */
package com.example.core.serverapi

import com.squareup.moshi.FromJson
import kotlin.math.roundToLong

class LongAdapter {

    @FromJson
    fun fromJson(value: String): Long {
        return value.toDouble().roundToLong()
    }
}
