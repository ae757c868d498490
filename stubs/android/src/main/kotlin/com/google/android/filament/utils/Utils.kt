/*
 * Stand-in for Filament's com.google.android.filament.utils.Utils (Filament is served by no registry). The real one
 * loads Filament's native libraries; this stand-in has none to load.
 */
package com.google.android.filament.utils

object Utils {
    fun init() {
    }
}
