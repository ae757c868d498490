@file:JvmName("LineChartDataModelKt")

package com.welvovel.features.common.utils

/**
 * Pads each end with period copies of the first and last values; empty input returns an empty list
 * and the output has the input's size.
 */
fun List<Float>.movingAvgCentered(period: Int): List<Float> {
    if (this.isEmpty())
        return emptyList()
    val list = mutableListOf<Float>().apply {
        for (i in 1..period)
            add(this@movingAvgCentered.first())
        addAll(this@movingAvgCentered)
        for (i in 1..period)
            add(last())
    }
    return mutableListOf<Float>().apply {
        for (i in period..<this@movingAvgCentered.size + period) {
            // This local list shadows the period parameter; each window takes list indices from i
            // - period through i + period.
            val period = mutableListOf<Float>().apply {
                addAll(list.subList(i - period, i))
                addAll(list.subList(i, i + period + 1))
            }
            add(period.sum() / period.size)
        }
    }
}
