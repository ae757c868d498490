/*
 * Stand-in for Filament's com.google.android.filament.LightManager (Filament is served by no registry): keeps the
 * light component of each entity, as built by its Builder, as data.
 */
package com.google.android.filament

/**
 * Only stores each built light in a map keyed by entity, and Type has just SUN, whereas Filament's
 * also has directional, point and spot lights.
 */
class LightManager internal constructor() {
    enum class Type { SUN }

    private class Light(
        val type: Type,
        val color: FloatArray,
        val intensity: Float,
        val direction: FloatArray,
        val castShadows: Boolean,
    )

    private val lights = mutableMapOf<Int, Light>()

    class Builder(private val type: Type) {
        private var color = floatArrayOf(1f, 1f, 1f)
        private var intensity = 100_000f
        private var direction = floatArrayOf(0f, -1f, 0f)
        private var castShadows = false

        fun color(r: Float, g: Float, b: Float): Builder = apply { color = floatArrayOf(r, g, b) }

        fun intensity(intensity: Float): Builder = apply { this.intensity = intensity }

        fun direction(x: Float, y: Float, z: Float): Builder = apply { direction = floatArrayOf(x, y, z) }

        fun castShadows(enable: Boolean): Builder = apply { castShadows = enable }

        fun build(engine: Engine, entity: Int) {
            engine.lightManager.lights[entity] = Light(type, color, intensity, direction, castShadows)
        }
    }

    fun destroy(entity: Int) {
        lights -= entity
    }
}
