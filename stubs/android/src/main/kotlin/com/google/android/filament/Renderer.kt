/*
 * Stand-in for Filament's com.google.android.filament.Renderer (Filament is served by no registry): runs the frame
 * calls the app makes and draws nothing.
 */
package com.google.android.filament

class Renderer internal constructor() {
    class ClearOptions {
        var clear = false
    }

    /** The app both assigns this property and calls setClearOptions, so the setter has another JVM name. */
    var clearOptions = ClearOptions()
        @JvmName("assignClearOptions") set

    fun setClearOptions(options: ClearOptions) {
        clearOptions = options
    }

    /** A frame can begin whenever there is a swap chain to draw into. */
    fun beginFrame(swapChain: SwapChain, frameTimeNanos: Long): Boolean = true

    fun render(view: View) {
    }

    fun endFrame() {
    }
}
