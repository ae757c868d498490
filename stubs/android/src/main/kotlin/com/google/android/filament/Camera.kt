/*
 * Stand-in for Filament's com.google.android.filament.Camera (Filament is served by no registry): keeps exposure,
 * placement and projection as given, as data.
 */
package com.google.android.filament

/**
 * Only stores its arguments as given, whereas Filament's Camera derives its model and projection
 * matrices from them.
 */
class Camera internal constructor(val entity: Int) {
    enum class Fov { VERTICAL, HORIZONTAL }

    internal var exposure = floatArrayOf(16f, 1 / 125f, 100f)
    internal var lookAt = doubleArrayOf(0.0, 0.0, 0.0, 0.0, 0.0, -1.0, 0.0, 1.0, 0.0)
    internal var projection = doubleArrayOf(90.0, 1.0, 0.1, 100.0)
    internal var fovDirection = Fov.VERTICAL

    fun setExposure(aperture: Float, shutterSpeed: Float, sensitivity: Float) {
        exposure = floatArrayOf(aperture, shutterSpeed, sensitivity)
    }

    fun lookAt(
        eyeX: Double, eyeY: Double, eyeZ: Double,
        centerX: Double, centerY: Double, centerZ: Double,
        upX: Double, upY: Double, upZ: Double,
    ) {
        lookAt = doubleArrayOf(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ)
    }

    fun setProjection(fovInDegrees: Double, aspect: Double, near: Double, far: Double, direction: Fov) {
        projection = doubleArrayOf(fovInDegrees, aspect, near, far)
        fovDirection = direction
    }
}
