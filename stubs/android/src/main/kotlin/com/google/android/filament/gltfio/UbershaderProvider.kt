/*
 * Stand-in for Filament's com.google.android.filament.gltfio.UbershaderProvider (Filament is served by no registry):
 * the material provider an AssetLoader is built with. Nothing is rendered, so it provides no materials.
 */
package com.google.android.filament.gltfio

import com.google.android.filament.Engine

class UbershaderProvider(val engine: Engine)
