/*
 * Rotates a Vector by a Quaternion in two ways. rotateBy embeds the vector as a quaternion whose
 * fourth component is 0 and forms quaternion * vector * quaternion.invert(). It then reads x, y
 * and z back from the product. rotateVector instead builds a 3×3 matrix from products of the
 * quaternion's components and multiplies the vector by it, row by row.
 */
package com.welvovel.core.sensor.math

import com.welvovel.core.sensor.model.math.Quaternion

fun Vector.rotateBy(quaternion: Quaternion): Vector {
    val q2 = Quaternion(this.x, this.y, this.z, 0f)
    val q3 = quaternion * q2 * quaternion.invert()

    return Vector(q3.x, q3.y, q3.z)
}

private fun Vector.rotateVector(quaternion: Quaternion): Vector {
    // The nine entries are row-major: indices 0-2 produce x, 3-5 y and 6-8 z. The 1 - 2(...)
    // diagonal terms hold only for a unit quaternion, and nothing here normalizes it.
    val rotationMatrix = FloatArray(9)

    val xx = quaternion.x * quaternion.x
    val xy = quaternion.x * quaternion.y
    val xz = quaternion.x * quaternion.z
    val xw = quaternion.x * quaternion.w

    val yy = quaternion.y * quaternion.y
    val yz = quaternion.y * quaternion.z
    val yw = quaternion.y * quaternion.w

    val zz = quaternion.z * quaternion.z
    val zw = quaternion.w * quaternion.z

    rotationMatrix[0] = 1f - 2f * (yy + zz)
    rotationMatrix[1] = 2f * (xy + zw)
    rotationMatrix[2] = 2f * (xz - yw)

    rotationMatrix[3] = 2f * (xy - zw)
    rotationMatrix[4] = 1f - 2f * (zz + xx)
    rotationMatrix[5] = 2f * (yz + xw)

    rotationMatrix[6] = 2f * (xz + yw)
    rotationMatrix[7] = 2f * (yz - xw)
    rotationMatrix[8] = 1f - 2f * (xx + yy)

    val rotatedVector = Vector()
    rotatedVector.x = this.x * rotationMatrix[0] + this.y * rotationMatrix[1] + this.z * rotationMatrix[2]
    rotatedVector.y = this.x * rotationMatrix[3] + this.y * rotationMatrix[4] + this.z * rotationMatrix[5]
    rotatedVector.z = this.x * rotationMatrix[6] + this.y * rotationMatrix[7] + this.z * rotationMatrix[8]

    return rotatedVector
}
