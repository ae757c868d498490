/*
 * Stand-in for Filament's com.google.android.filament.View (Filament is served by no registry): what a view would
 * render (scene, camera, viewport) and its options, as data.
 */
package com.google.android.filament

class View internal constructor() {
    enum class AntiAliasing { NONE, FXAA }

    enum class BlendMode { OPAQUE, TRANSLUCENT }

    class DynamicResolutionOptions {
        var enabled = false
    }

    var scene: Scene? = null
    var camera: Camera? = null
    var viewport = Viewport(0, 0, 0, 0)
    var dynamicResolutionOptions = DynamicResolutionOptions()
    var antiAliasing = AntiAliasing.FXAA
    var sampleCount = 1
    var blendMode = BlendMode.OPAQUE
}
