/*
 * Menu action for ShowAllReps. It reports the card via onEditCard, requests the opposite of
 * metricCard.showReps, then closes the menu by setting showDropDownMenu to false.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.runtime.MutableState

internal class PerformanceCardRepsMenuItem(
    private val onEditCard: (metricCard: MetricCard) -> Unit,
    private val metricCard: MetricCard,
    private val onShowRepsChange: (onShowRepsChange: Boolean) -> Unit,
    private val showDropDownMenu: MutableState<Boolean>
):() -> Unit{
    override fun invoke() {
        onEditCard(metricCard)
        onShowRepsChange(!metricCard.showReps)
        return showDropDownMenu.let { it.value = false }
    }
}
