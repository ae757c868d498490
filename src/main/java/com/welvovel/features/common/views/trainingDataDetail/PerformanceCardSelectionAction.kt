/*
 * Passes the card to onMetricCardSelected only when selectionState was true at construction;
 * otherwise a click does nothing.
 */
package com.welvovel.features.common.views.trainingDataDetail

internal class PerformanceCardSelectionAction(
    private val selectionState: Boolean,
    private val onMetricCardSelected: (metricCard: MetricCard) -> Unit,
    private val metricCard: MetricCard
): () -> Unit{
    override fun invoke() {
        if (selectionState){
            return onMetricCardSelected(metricCard)
        }
    }
}
