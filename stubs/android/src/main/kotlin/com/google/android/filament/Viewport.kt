/*
 * Stand-in for Filament's com.google.android.filament.Viewport (Filament is served by no registry): a rectangle in
 * pixels, from the bottom left.
 */
package com.google.android.filament

data class Viewport(val left: Int, val bottom: Int, val width: Int, val height: Int)
