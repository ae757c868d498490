/*
 * Wraps a fixed VmpMetric with a mutable selected flag; equality compares both.
 */
package com.welvovel.features.common.data

data class SelectableMetricData(
    val metric: VmpMetric,
    var selected: Boolean,
)
