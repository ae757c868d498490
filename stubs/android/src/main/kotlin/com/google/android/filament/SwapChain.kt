/*
 * Stand-in for Filament's com.google.android.filament.SwapChain (Filament is served by no registry): the surface a
 * renderer would draw into.
 */
package com.google.android.filament

class SwapChain internal constructor(internal val surface: Any)
