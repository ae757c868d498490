/*
 * Decodes the sensor's API version bytes as text and emits the matching ApiVersionNumber, or sets
 * the incompatibility flag, on the sensor's flows.
 */
package com.welvovel.core.sensor

import android.util.Log
import com.welvovel.core.sensor.enums.ApiVersionNumber

suspend fun Sensor.updateApiVersion(value: ByteArray) {
    val versionNumber = String(value)
    Log.i(Sensor.TAG, "Api Version number $versionNumber")
    if(versionNumber == ApiVersionNumber.API_2_0_0.apiVersion){
        apiVersionNumber.emit(ApiVersionNumber.API_2_0_0)
    } else if(versionNumber == ApiVersionNumber.API_1_0_0.apiVersion){
        apiVersionNumber.emit(ApiVersionNumber.API_1_0_0)
    } else {
        // Unmatched text is parsed as an integer, so a non-numeric value throws
        // NumberFormatException here.
        if(versionNumber.toInt() < 650)
            apiVersionNumber.emit(ApiVersionNumber.API_1_0_0)
        else
            incompatibleApiVersion.emit(true)
    }
}
