/*
 * Maps x/y data ranges onto a canvas frame: canvasScaling computes each axis's pixel scale and
 * centering offset, has calculateTicks pick a tick count from candidates sized by the frame, and
 * packs the results into a LineChartPreset.
 */
package com.example.ui.widgets.charts

import android.util.Range
import androidx.compose.ui.geometry.Size
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

fun canvasScaling(
    x: Range<Float>,
    y: Range<Float>,
    equalScale: Boolean,
    frame: Size,
): LineChartPreset {
    val width = frame.width
    val height = frame.height
    // one candidate tick count per 32 units of frame size
    val yTickSlots =
        floor(frame.height / 32f)
    val xTickSlots =
        floor(frame.width / 32f)

    val xLength = x.upper - x.lower
    val yLength = y.upper - y.lower

    var scaleX =
        width / xLength
    var scaleY =
        height / yLength
    // Both axes take the smaller scale so the whole range fits; e.g. a 200x100 frame with both
    // ranges 0..10 gives scales 20 and 10, which both become 10.
    if (equalScale) {
        scaleX = min(scaleX, scaleY)
        scaleY = scaleX
    }

    val targetHeight =
        height / scaleY
    var yCounts = arrayOf<Float>()
    // Under 32 units of height this range is empty, so calculateTicks returns a default
    // LineChartTick.
    for (index in 1..yTickSlots.toInt()) {
        yCounts = yCounts.plus(index.toFloat())
    }
    val yTick = calculateTicks(yLength, yCounts)

    val targetWidth =
        width / scaleX
    var xCounts = arrayOf<Float>()
    for (index in 1..max(xTickSlots.toInt(), 1)) {
        xCounts = xCounts.plus(index.toFloat())
    }
    val xTick = calculateTicks(targetWidth, xCounts)

    // Centers the data in the spare space: in the example above, targetWidth is 20, so the offset
    // is ((20-10)*0.5-0)*10 = 50.
    val relativeOffsetX = ((targetWidth - xLength) * 0.5f - x.lower) * scaleX
    val relativeOffsetY = ((targetHeight - yLength) * 0.5f - y.lower) * scaleY

    return LineChartPreset(
        frame = frame,
        x = LineChartPresetAxis(relativeOffsetX, scaleX, xTick.count),
        y = LineChartPresetAxis(relativeOffsetY, scaleY, yTick.count),
    )
}

private fun calculateTicks(
    max: Float,
    counts: Array<Float> =
        arrayOf(3f, 4f),
): LineChartTick {
    val optimal =
        arrayOf(0.05f, 0.1f, 0.15f, 0.2f, 0.35f, 0.4f, 0.5f)
    var features = arrayOf<LineChartTick>()

    for (feature in counts) {
        val perTick = max / feature
        var value = 0.1f
        var sweep = 1f
        var steps = 10f

        // grow the tick step by powers of ten until one step covers the per-tick length
        while (steps > 1f) {
            value = optimal[0] * sweep
            sweep *= 10f
            steps = ceil(perTick / value)
        }

        // opt is the share of max covered by feature steps, times 1000; e.g. max 10 with 4 ticks:
        // value goes 0.05, 0.5, 5, so opt = 500.
        val opt = ceil(max / (value * feature) * 1000)
        features = features.plus(LineChartTick(value, feature.toInt(), opt))
    }

    val optimalFeatureTick =
        features.sortedBy { it.opt }.firstOrNull()?.opt ?: return LineChartTick()
    // The lowest opt wins, and ties keep the earliest candidate.
    return features.filter { it.opt == optimalFeatureTick }.sortedBy { it.opt }.first()
}
