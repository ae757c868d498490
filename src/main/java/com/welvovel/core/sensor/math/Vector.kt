package com.welvovel.core.sensor.math

import kotlin.math.sqrt

/**
 * A 3D vector; rotations by a quaternion are extensions in VectorExtensions.
 */
data class Vector(
    var x: Float = 0f,
    var y: Float = 0f,
    var z: Float = 0f
) {
    operator fun minus(other: Vector): Vector = Vector(x - other.x, y - other.y, z - other.z)

    fun length(): Float = sqrt(x * x + y * y + z * z)
}
