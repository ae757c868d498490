/*
 * Stand-in for Filament's com.google.android.filament.Box (Filament is served by no registry): an axis-aligned box
 * given by its centre and half extent.
 */
package com.google.android.filament

class Box(val center: FloatArray, val halfExtent: FloatArray)
