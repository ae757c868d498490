/*
 * Works like LongAdapter, but a null JSON string yields a null Long.
 */
package com.example.core.serverapi

import com.squareup.moshi.FromJson
import kotlin.math.roundToLong

class NullableLongAdapter {

    @FromJson
    fun fromJson(value: String?): Long? {
        return value?.toDouble()?.roundToLong()
    }

}
