/*
 * Maps a velocity to a color: it clamps the magnitude, turns it into a wavelength-like value, then
 * evaluates piecewise sine curves for the red, green and blue channels.
 */
package com.welvovel.features.common.widgets.chartLib.chartUtils

import androidx.compose.ui.graphics.Color
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

fun Float.convertColorFromVelocity(): Color {
    val minimumWaveLength = 400.0

    val maximumVelocity = 1.8f
    val minimumVelocity = 0.3f

    // The sign is dropped and the magnitude is clamped to 0.3..1.8, so waveLength stays between
    // about 438.2 and 629.1; for example, 1.0 gives 1.0 / 2.2 * 280 + 400 ≈ 527.3.
    val boundaryMinimumVelocity = max(min(abs(this), maximumVelocity), minimumVelocity)

    // Test intense section roughly between 0.3 and 1.8 m/s
    val waveLength = boundaryMinimumVelocity / 2.2 * 280.0 + minimumWaveLength

    val rgb = FloatArray(4)

    // RGB red section
    when {
        // Each channel takes the first branch whose upper bound exceeds waveLength, so these
        // bounds must stay in ascending order.
        waveLength < 380 -> rgb[0] = 0.0f
        waveLength < 400 -> rgb[0] = (0.05 - 0.05 * sin((waveLength - 366.0) / 33.0 * Math.PI)).toFloat()
        waveLength < 435 -> rgb[0] = (0.31 * sin((waveLength - 395.0) / 81.0 * Math.PI)).toFloat()
        waveLength < 460 -> rgb[0] = (0.31 * sin((waveLength - 412.0) / 48.0 * Math.PI)).toFloat()
        waveLength < 540 -> rgb[0] = 0.0f
        waveLength < 590 -> rgb[0] = (0.99 * sin((waveLength - 540.0) / 104.0 * Math.PI)).toFloat()
        waveLength < 670 -> rgb[0] = (1.00 * sin((waveLength - 507.0) / 182.0 * Math.PI)).toFloat()
        waveLength < 730 -> rgb[0] = (0.32 - 0.32 * sin((waveLength - 670.0) / 128.0 * Math.PI)).toFloat()
        else -> rgb[0] = 0.0f
    }

    // RGB green section
    when {
        waveLength < 454 -> rgb[1] = 0.0f
        // At 527.3, green is 0.78 * sin(73.3 / 163 * π) ≈ 0.77, while red (below 540) and blue
        // (510 and above) are 0, which gives a green tone.
        waveLength < 617 -> rgb[1] = (0.78 * sin((waveLength - 454.0) / 163.0 * Math.PI)).toFloat()
        else -> rgb[1] = 0.0f
    }

    // RGB blue section
    when {
        waveLength < 380 -> rgb[2] = 0.0f
        waveLength < 400 -> rgb[2] = (0.14 - 0.14 * sin((waveLength - 364.0) / 35.0 * Math.PI)).toFloat()
        waveLength < 445 -> rgb[2] = (0.96 * sin((waveLength - 395.0) / 104.0 * Math.PI)).toFloat()
        waveLength < 510 -> rgb[2] = (0.96 * sin((waveLength - 377.0) / 133.0 * Math.PI)).toFloat()
        else -> rgb[2] = 0.0f
    }
    return Color(rgb[0], rgb[1], rgb[2], 0f)
}
