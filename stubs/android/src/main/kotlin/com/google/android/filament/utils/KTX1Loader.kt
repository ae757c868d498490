/*
 * Stand-in for Filament's com.google.android.filament.utils.KTX1Loader (Filament is served by no registry): builds
 * an indirect light from a KTX1 image-based-lighting file. Nothing is rendered, so the image data is not decoded.
 */
package com.google.android.filament.utils

import com.google.android.filament.Engine
import com.google.android.filament.IndirectLight
import java.nio.Buffer

object KTX1Loader {
    fun createIndirectLight(engine: Engine, buffer: Buffer): IndirectLight = IndirectLight(engine)
}
