package com.welvovel.features.common.views.trainingDataDetail

import com.welvovel.features.common.data.VmpMetric

/**
 * Forwards a selected metric to the given callback.
 */
internal class MetricSelectionHandler(
    private val onSelectedMetricChange: (VmpMetric) -> Unit,
) : (VmpMetric) -> Unit {
    /**
     * Passes the metric on unchanged and keeps no state of its own.
     */
    override fun invoke(it: VmpMetric) {
        onSelectedMetricChange(it)
    }
}
