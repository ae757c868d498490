package com.welvovel.training

import com.google.android.filament.utils.Float4
import com.google.android.filament.utils.Mat4
import com.welvovel.core.sensor.model.math.Quaternion

private const val kNearPlane = 0.5
private const val kFarPlane = 10000.0
private const val kFovDegrees = 45.0
private const val kAperture = 16f
private const val kShutterSpeed = 0.008f
private const val kSensitivity = 100f


/**
 * Builds a column-major rotation matrix from a quaternion that is assumed to be unit length.
 * Identity (0,0,0,1) gives the identity matrix; a non-normalised input also scales.
 */
fun Quaternion.toRotationMatrix(): Mat4 {
    val mat = Mat4()
    mat.x = Float4(1f - 2f * y * y - 2f * z * z, 2f * x * y + 2f * z * w, 2f * x * z - 2f * y * w, 0f)
    mat.y = Float4(2f * x * y - 2f * z * w, 1f - 2f * x * x - 2f * z * z, 2f * y * z + 2f * x * w, 0f)
    mat.z = Float4(2f * x * z + 2f * y * w, 2f * y * z - 2f * x * w, 1f - 2f * x * x - 2f * y * y, 0f)
    mat.w = Float4(0f, 0f, 0f, 1f)
    return mat
}
