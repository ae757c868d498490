/*
 * Stand-in for Filament's com.google.android.filament.Colors (Filament is served by no registry): the colour of a
 * correlated colour temperature.
 */
package com.google.android.filament

object Colors {
    /**
     * Linear sRGB colour of a black body at temperature kelvin (clamped to 1667..25000 K), scaled so that its largest
     * component is 1. The chromaticity follows the Planckian locus approximation of Kang et al. (2002).
     */
    fun cct(temperature: Float): FloatArray {
        val t = temperature.toDouble().coerceIn(1667.0, 25000.0)
        val t2 = t * t
        val t3 = t2 * t
        val x = if (t <= 4000.0) {
            -0.2661239e9 / t3 - 0.2343589e6 / t2 + 0.8776956e3 / t + 0.179910
        } else {
            -3.0258469e9 / t3 + 2.1070379e6 / t2 + 0.2226347e3 / t + 0.240390
        }
        val y = when {
            t <= 2222.0 -> -1.1063814 * x * x * x - 1.34811020 * x * x + 2.18555832 * x - 0.20219683
            t <= 4000.0 -> -0.9549476 * x * x * x - 1.37418593 * x * x + 2.09137015 * x - 0.16748867
            else -> 3.0817580 * x * x * x - 5.87338670 * x * x + 3.75112997 * x - 0.37001483
        }
        // CIE XYZ with luminance 1, then linear sRGB (D65).
        val cx = x / y
        val cz = (1.0 - x - y) / y
        val rgb = doubleArrayOf(
            3.2404542 * cx - 1.5371385 - 0.4985314 * cz,
            -0.9692660 * cx + 1.8760108 + 0.0415560 * cz,
            0.0556434 * cx - 0.2040259 + 1.0572252 * cz,
        ).map { it.coerceAtLeast(0.0) }
        val max = rgb.max()
        return FloatArray(3) { (rgb[it] / max).toFloat() }
    }
}
