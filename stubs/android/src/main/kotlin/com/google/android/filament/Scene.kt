/*
 * Stand-in for Filament's com.google.android.filament.Scene (Filament is served by no registry): the entities, the
 * indirect light and the skybox of a scene, as data.
 */
package com.google.android.filament

class Scene internal constructor() {
    internal val entities = linkedSetOf<Int>()
    internal var indirectLight: IndirectLight? = null
    internal var skybox: Skybox? = null

    fun setIndirectLight(indirectLight: IndirectLight?) {
        this.indirectLight = indirectLight
    }

    fun setSkybox(skybox: Skybox?) {
        this.skybox = skybox
    }

    fun addEntity(entity: Int) {
        entities += entity
    }

    fun addEntities(entities: IntArray) {
        this.entities += entities.toList()
    }
}
