/*
 * Converts nullable epoch-millisecond Long values to Instant and back for the mappers that list
 * this class in uses. Null stays null, and 1000 maps to the instant one second after the epoch,
 * which converts back to 1000.
 */
package com.example.core.serverapi.mapping

import java.time.Instant

abstract class InstantMapper {
    fun longToInstant(time: Long?) = time?.let { Instant.ofEpochMilli(it) }
    fun instantToLong(time: Instant?) : Long? = time?.toEpochMilli()
}
