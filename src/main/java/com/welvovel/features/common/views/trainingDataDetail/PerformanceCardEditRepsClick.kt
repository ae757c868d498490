/*
 * Toggles a card's reps display without touching any menu. It reports the card through onEditCard,
 * then passes the negation of the showReps value read from metricCard.
 */
package com.welvovel.features.common.views.trainingDataDetail

internal class PerformanceCardEditRepsClick(
    private val onEditCard: (metricCard: MetricCard) -> Unit,
    private val metricCard: MetricCard,
    private val onShowRepsChange: (onShowRepsChange: Boolean) -> Unit
): () -> Unit {
    override fun invoke() {
        onEditCard(metricCard)
        return onShowRepsChange(!metricCard.showReps)
    }
}
