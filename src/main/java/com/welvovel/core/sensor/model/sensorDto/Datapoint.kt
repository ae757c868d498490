/*
 * Holds one sensor sample, tagged with the sensor's address string, with a timestamp, a quaternion
 * and float readings; Parcelable and Serializable so it can go into a Bundle or through Java
 * serialization.
 */
package com.welvovel.core.sensor.model.sensorDto

import android.os.Parcelable
import com.welvovel.core.sensor.model.math.Quaternion
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class Datapoint(
    val sensorAddress: String,
    var sx: Float,
    var sy: Float,
    var sz: Float,
    var timestamp: Float,
    var vz: Float,
    var ax: Float,
    var ay: Float,
    var az: Float,
    var quaternion: Quaternion,
    var e: Float = 0.0f,
    var rev: Float = 0.0f,
    var p: Float = 0f,
    var f: Float = 0f
) : Serializable, Parcelable
