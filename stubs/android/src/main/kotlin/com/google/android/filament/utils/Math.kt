/*
 * Stand-in for Filament's Kotlin maths (com.google.android.filament.utils; Filament is served by no registry): the
 * vector and matrix types and helpers the app calls. Matrices are column-major: x, y, z and w are the columns.
 */
package com.google.android.filament.utils

import kotlin.math.sqrt

data class Float3(var x: Float = 0f, var y: Float = 0f, var z: Float = 0f) {
    constructor(v: Float3) : this(v.x, v.y, v.z)

    operator fun get(index: Int): Float = when (index) {
        0 -> x
        1 -> y
        2 -> z
        else -> throw IllegalArgumentException("index must be in 0..2")
    }

    operator fun unaryMinus(): Float3 = Float3(-x, -y, -z)
}

data class Float4(var x: Float = 0f, var y: Float = 0f, var z: Float = 0f, var w: Float = 0f) {
    operator fun get(index: Int): Float = when (index) {
        0 -> x
        1 -> y
        2 -> z
        3 -> w
        else -> throw IllegalArgumentException("index must be in 0..3")
    }
}

/** A 4×4 matrix given by its columns; Mat4() is the identity. */
data class Mat4(
    var x: Float4 = Float4(x = 1f),
    var y: Float4 = Float4(y = 1f),
    var z: Float4 = Float4(z = 1f),
    var w: Float4 = Float4(w = 1f),
) {
    operator fun times(m: Mat4): Mat4 = Mat4(this * m.x, this * m.y, this * m.z, this * m.w)

    private operator fun times(v: Float4): Float4 = Float4(
        x.x * v.x + y.x * v.y + z.x * v.z + w.x * v.w,
        x.y * v.x + y.y * v.y + z.y * v.z + w.y * v.w,
        x.z * v.x + y.z * v.y + z.z * v.z + w.z * v.w,
        x.w * v.x + y.w * v.y + z.w * v.z + w.w * v.w,
    )

    /** The 16 values column by column. */
    fun toFloatArray(): FloatArray = floatArrayOf(
        x.x, x.y, x.z, x.w,
        y.x, y.y, y.z, y.w,
        z.x, z.y, z.z, z.w,
        w.x, w.y, w.z, w.w,
    )
}

fun scale(s: Float3): Mat4 = Mat4(Float4(x = s.x), Float4(y = s.y), Float4(z = s.z), Float4(w = 1f))

fun translation(t: Float3): Mat4 = Mat4(w = Float4(t.x, t.y, t.z, 1f))

fun transpose(m: Mat4): Mat4 = Mat4(
    Float4(m.x.x, m.y.x, m.z.x, m.w.x),
    Float4(m.x.y, m.y.y, m.z.y, m.w.y),
    Float4(m.x.z, m.y.z, m.z.z, m.w.z),
    Float4(m.x.w, m.y.w, m.z.w, m.w.w),
)

/** The rotation part of m: its first three columns made unit length, without translation. */
fun rotation(m: Mat4): Mat4 = Mat4(unitXyz(m.x), unitXyz(m.y), unitXyz(m.z), Float4(w = 1f))

private fun unitXyz(c: Float4): Float4 {
    val length = sqrt(c.x * c.x + c.y * c.y + c.z * c.z)
    return if (length == 0f) Float4() else Float4(c.x / length, c.y / length, c.z / length, 0f)
}
