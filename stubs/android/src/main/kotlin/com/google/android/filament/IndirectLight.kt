/*
 * Stand-in for Filament's com.google.android.filament.IndirectLight (Filament is served by no registry): the
 * image-based light shared by the app's scenes, kept as data.
 */
package com.google.android.filament

class IndirectLight internal constructor(engine: Engine) {
    var intensity: Float = 30_000f

    init {
        engine.indirectLights += this
    }
}
