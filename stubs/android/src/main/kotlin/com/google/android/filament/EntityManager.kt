/*
 * Stand-in for Filament's com.google.android.filament.EntityManager (Filament is served by no registry): hands out
 * entity ids, which are plain ints, from one process-wide manager.
 */
package com.google.android.filament

class EntityManager private constructor() {
    private var next = 1
    private val alive = mutableSetOf<Int>()

    @Synchronized
    fun create(): Int = next++.also { alive += it }

    @Synchronized
    internal fun destroy(entity: Int) {
        alive -= entity
    }

    companion object {
        private val instance = EntityManager()

        @JvmStatic
        fun get(): EntityManager = instance
    }
}
