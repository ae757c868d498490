/*
 * Stand-in for Filament's com.google.android.filament.TransformManager (Filament is served by no registry): keeps a
 * transform component per entity, its parent and its local transform (16 floats, column-major), as data.
 */
package com.google.android.filament

class TransformManager internal constructor() {
    private class Component(val entity: Int, val parent: Int, val local: FloatArray)

    private val instances = mutableMapOf<Int, Int>()
    private val components = mutableMapOf<Int, Component>()
    private var next = 1

    /** The entity's transform instance, or 0 when the entity has no transform component. */
    fun getInstance(entity: Int): Int = instances[entity] ?: 0

    /** Copies the 16 values, so the caller may reuse its array. */
    fun setTransform(instance: Int, localTransform: FloatArray) {
        val component = requireNotNull(components[instance]) { "no transform component with instance $instance" }
        localTransform.copyInto(component.local, endIndex = 16)
    }

    /** Gives the entity a transform component under parent (an instance, or 0 for none). */
    internal fun create(entity: Int, parent: Int, localTransform: FloatArray): Int {
        val instance = next++
        instances[entity] = instance
        components[instance] = Component(entity, parent, localTransform.copyOf(16))
        return instance
    }

    internal fun destroy(entity: Int) {
        instances.remove(entity)?.let { components -= it }
    }
}
