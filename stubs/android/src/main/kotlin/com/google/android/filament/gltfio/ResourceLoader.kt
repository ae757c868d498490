/*
 * Stand-in for Filament's com.google.android.filament.gltfio.ResourceLoader (Filament is served by no registry).
 * The real one uploads an asset's buffers and textures to the GPU; this stand-in renders nothing, so it only marks
 * the asset as loaded.
 */
package com.google.android.filament.gltfio

import com.google.android.filament.Engine

class ResourceLoader(private val engine: Engine) {
    fun loadResources(asset: FilamentAsset) {
        asset.resourcesLoaded = true
    }

    fun destroy() {
    }
}
