/*
 * Flattens chart metric pairs into one list of tagged strings and rebuilds the pairs from such a
 * list, with each chart's position encoded in a "_Chart<index>" suffix.
 */
package com.welvovel.features.common.utils

fun addSuffixToMetricStrings(items: List<Pair<String, String>>): List<String> {
    val result = mutableListOf<String>()

    for ((index, pair) in items.withIndex()) {
        // Pair (Load, Speed) at index 0 gives "Load_Chart0" and "Speed_Chart0".
        val firstMetricWithSuffix = "${pair.first}_Chart$index"
        val secondMetricWithSuffix = "${pair.second}_Chart$index"
        result.add(firstMetricWithSuffix)
        result.add(secondMetricWithSuffix)
    }

    return result
}

fun removeSuffixOfMetricStrings(items: List<String>): List<Pair<String, String>> {
    val result = mutableListOf<Pair<String, String>>()

    for (i in 0 until items.size / 2) {
        val pairStrings = items.filter { it.endsWith("t$i") }
        if (pairStrings.isNotEmpty()) {
            // Everything from the first underscore on is cut, so "Load_Chart0" becomes "Load"; a
            // name that itself contains an underscore comes back shortened.
            val firstMetricString = pairStrings.first().replaceAfter("_","").dropLast(1)
            val secondMetricString = pairStrings.last().replaceAfter("_","").dropLast(1)
            result.add(Pair(firstMetricString, secondMetricString))
        }
    }

    return result
}
