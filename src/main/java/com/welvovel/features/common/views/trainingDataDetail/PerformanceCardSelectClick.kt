/*
 * Click handler that runs onSelectionStateChange and only afterwards passes its card to
 * onMetricCardSelected.
 */
package com.welvovel.features.common.views.trainingDataDetail

internal class PerformanceCardSelectClick(
    private val onSelectionStateChange: () -> Unit,
    private val onMetricCardSelected: (metricCard: MetricCard) -> Unit,
    private val metricCard: MetricCard
): () -> Unit{
    override fun invoke() {
        onSelectionStateChange()
        return onMetricCardSelected(metricCard)
    }
}
