package com.welvovel.core.sensor.model.math

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * A rotation as the quaternion w + xi + yj + zk; the operations are extensions in
 * com.welvovel.core.sensor.math.
 */
@Parcelize
data class Quaternion(
    var x: Float = 0f,
    var y: Float = 0f,
    var z: Float = 0f,
    var w: Float = 0f
) : Serializable, Parcelable
