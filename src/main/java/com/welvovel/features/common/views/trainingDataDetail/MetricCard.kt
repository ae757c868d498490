/*
 * Data class pairing a VmpMetric with a showReps flag; both are mutable, and generated equality
 * compares both.
 */
package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.features.common.data.VmpMetric

data class MetricCard(var repSimpleMetrics: VmpMetric, var showReps: Boolean)
