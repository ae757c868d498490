/*
 * Immutable value holding a file name plus start and end times in milliseconds.
 */
package com.welvovel.features.common.views.camera

data class RepVideoFileDescription(
    val fileName:String,
    val repStartMillis:Long,
    val repEndMillis:Long,
)
