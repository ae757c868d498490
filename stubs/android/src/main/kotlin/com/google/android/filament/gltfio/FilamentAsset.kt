/*
 * Stand-in for Filament's com.google.android.filament.gltfio.FilamentAsset (Filament is served by no registry): the
 * entities of a loaded glTF model, one per node under a root entity, with their names and the model's bounding box.
 */
package com.google.android.filament.gltfio

import com.google.android.filament.Box

class FilamentAsset internal constructor(
    val root: Int,
    val entities: IntArray,
    private val names: Map<Int, String>,
    val boundingBox: Box,
    private var sourceData: ByteArray?,
) {
    internal var resourcesLoaded = false

    /** The entities whose node has the given name, in node order; empty when there is none. */
    fun getEntitiesByName(name: String): IntArray = entities.filter { names[it] == name }.toIntArray()

    fun releaseSourceData() {
        sourceData = null
    }
}
