/*
 * Quaternion arithmetic as extension functions. The product drives the rotate helpers and
 * reference, which also uses the angle-axis constructor. The other helpers work on the four
 * components directly.
 */
package com.welvovel.core.sensor.math

import com.welvovel.core.sensor.model.math.Quaternion
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The order of the operands matters: the x unit times the y unit gives the z unit, and the reverse
 * order gives its negative.
 */
operator fun Quaternion.times(other: Quaternion): Quaternion {
    var result = Quaternion()
    result.w = w * other.w - x * other.x - y * other.y - z * other.z
    result.x = w * other.x + x * other.w + y * other.z - z * other.y
    result.y = w * other.y - x * other.z + y * other.w + z * other.x
    result.z = w * other.z - y * other.x + z * other.w + x * other.y
    return result
}

fun Quaternion.rotateX(degree: Float): Quaternion {
    return this * Quaternion(degree.toRadiant(), 0f, 0f, 0f)
}

fun Quaternion.rotateY(degree: Float): Quaternion {
    return this * Quaternion(0f, degree.toRadiant(), 0f, 0f)
}

fun Quaternion.rotateZ(degree: Float): Quaternion {
    return this * Quaternion(0f, 0f, degree.toRadiant(), 0f)
}

fun Quaternion.slerp(q: Quaternion, t: Float): Quaternion {
    // q and its negation are the same rotation, so flipping q when the dot product is negative
    // keeps the blend on the shorter path; t = 0 returns this, t = 1 returns ref.
    val ref = if (dot(q) < 0.0) q.negate() else q
    return Quaternion(
        x - t * (x - ref.x),
        y - t * (y - ref.y),
        z - t * (z - ref.z),
        w - t * (w - ref.w)
    )
}

fun Quaternion.negate(): Quaternion {
    return copy(x = -x, y = -y, z = -z, w = -w)
}

fun Quaternion.normalize(): Quaternion {
    // A zero quaternion gives a magnitude of 0, so every component becomes NaN.
    val magnitude = sqrt((w * w + x * x + y * y + z * z))
    return Quaternion(
        x / magnitude,
        y / magnitude,
        z / magnitude,
        w / magnitude
    )
}

infix fun Quaternion.dot(q: Quaternion): Float {
    return x * q.x + y * q.y + z * q.z + w * q.w
}

// Four-quadrant arctangent of y / x
fun VmpAtan2(x: Float, y: Float): Float {
    if (x > 0) return atan((y / x).toDouble()).toFloat()
    // For x < 0, atan alone lands in the wrong half-plane, so π is added or subtracted; x = -1, y
    // = 1 gives -π/4 + π = 3π/4, and the origin returns 0.
    if (y >= 0 && x < 0) return ((atan((y / x).toDouble())
        .toFloat() + Math.PI).toFloat()).toFloat()
    if (y < 0 && x < 0) return ((atan((y / x).toDouble())
        .toFloat() - Math.PI).toFloat()).toFloat()
    if (x == 0f && y > 0) return (Math.PI / 2).toFloat()
    return if (x == 0f && y < 0) (-Math.PI / 2).toFloat() else 0f
}

fun Quaternion.invert(): Quaternion {
    val result = Quaternion()

    // The conjugate is divided by the squared norm, so a unit quaternion inverts to its conjugate.
    val tmp = 1.0f / (x * x + y * y + z * z + w * w)

    result.x = -x * tmp
    result.y = -y * tmp
    result.z = -z * tmp
    result.w = w * tmp

    return result
}

// Rotation about the z axis built from the heading of the rotated reference vector, turned by a further 90 degrees
fun Quaternion.reference(): Quaternion {
    val v = Vector(0f, 1f, 1f).rotateBy(this)
    // Dropping z leaves only the xy components for atan2.
    v.z = 0f

    val q1 = QuaternionMakeWithAngleAndAxis(
        atan2(v.y, v.x),
        Vector(0f, 0f, 1f)
    )
    val qt = QuaternionMakeWithAngleAndAxis((Math.PI / 2).toFloat(), Vector(0f, 0f, 1f))
    return q1 * qt
}

fun QuaternionMakeWithAngleAndAxis(radians: Float, vector: Vector): Quaternion {
    val q = Quaternion()
    // Half angles are used: π radians about the z axis gives w ≈ 0 and z = 1.
    val coeff = sin(radians * 0.5f)
    q.x = vector.x * coeff
    q.y = vector.y * coeff
    q.z = vector.z * coeff
    q.w = cos(radians * 0.5f)
    return q
}

fun Float.toRadiant(): Float {
    if (this <= 0f) return 0f
    return this / 180f
}
