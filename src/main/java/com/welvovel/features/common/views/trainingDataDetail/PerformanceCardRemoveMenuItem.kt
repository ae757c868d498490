/*
 * Removes a card from its menu: removeCard gets the card, then the shared showDropDownMenu state
 * is set to false to close the menu.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.runtime.MutableState

internal class PerformanceCardRemoveMenuItem(
    private val removeCard: (metricCard: MetricCard) -> Unit,
    private val metricCard: MetricCard,
    private val showDropDownMenu: MutableState<Boolean>
):() -> Unit{
    override fun invoke() {
        removeCard(metricCard)
        return showDropDownMenu.let { it.value = false }
    }
}
