/*
 * Binds one selectable metric to a callback as a no-argument action that passes the whole entry
 * unchanged, including its selected flag.
 */
package com.welvovel.features.common.views.metrics

import com.welvovel.features.common.data.SelectableMetricData

class SingleMetricSelectionAction(
    private val onMetricSelected: (SelectableMetricData) -> Unit,
    private val complexMetric: SelectableMetricData
) : () -> Unit {
    override fun invoke() {
        onMetricSelected.invoke(complexMetric)
    }
}
