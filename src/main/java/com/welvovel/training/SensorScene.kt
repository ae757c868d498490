/*
 * Bundles the engine, scene and loaded asset looked up by filament type name.
 */
package com.welvovel.training

import com.google.android.filament.Engine
import com.google.android.filament.Scene
import com.google.android.filament.gltfio.FilamentAsset

data class SensorScene(val engine: Engine, val scene: Scene, val asset: FilamentAsset)
