/*
 * Stand-in for Filament's com.google.android.filament.android.DisplayHelper (Filament is served by no registry): ties
 * a renderer to the display it shows on.
 */
package com.google.android.filament.android

import android.content.Context
import android.view.Display
import com.google.android.filament.Renderer

class DisplayHelper(private val context: Context) {
    private var renderer: Renderer? = null
    private var display: Display? = null

    fun attach(renderer: Renderer, display: Display?) {
        this.renderer = renderer
        this.display = display
    }

    fun detach() {
        renderer = null
        display = null
    }
}
