/*
 * Turns a group of selectable metrics into a no-argument action that passes each entry's metric,
 * in list order, to the callback; an empty group still calls it with an empty list.
 */
package com.welvovel.features.common.views.metrics

import com.welvovel.features.common.data.GroupedSelectableMetricData
import com.welvovel.features.common.data.VmpMetric

class MultipleMetricSelectionAction(
    private val onMultipleMetricSelected: (List<VmpMetric>) -> Unit,
    private val groupedSelectableMetricData: GroupedSelectableMetricData
) : () -> Unit {
    override fun invoke() {
        onMultipleMetricSelected.invoke(groupedSelectableMetricData.selectableMetricDataList.map { it.metric })
    }
}
