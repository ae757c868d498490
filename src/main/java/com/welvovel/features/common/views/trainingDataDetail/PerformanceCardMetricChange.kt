/*
 * Handles a metric picked from the card's drop-down. onEditCard receives the card first, then
 * onCardMetricChange receives the new metric, and menu visibility is left alone.
 */
package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.features.common.data.VmpMetric

internal class PerformanceCardMetricChange(
    private val onEditCard: (metricCard: MetricCard) -> Unit,
    private val metricCard: MetricCard,
    private val onCardMetricChange: (newMetric: VmpMetric) -> Unit
): (VmpMetric) -> Unit{
    override fun invoke(it: VmpMetric) {
        onEditCard(metricCard)
        return onCardMetricChange(it)
    }
}
