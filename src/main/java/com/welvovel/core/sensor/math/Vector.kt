package com.welvovel.core.sensor.math

/**
 * A 3D vector of sensor readings; rotations and the other operations are extensions in this
 * package.
 */
data class Vector(
    var x: Float = 0f,
    var y: Float = 0f,
    var z: Float = 0f
)
