/*
 * Same mapping as ValueUnitForMetricFunction: each call passes the Double, VmpMetric and Boolean
 * to getUserOutputValueUnitForMetric and returns its ValueUnit.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric

internal class ValueUnitForMetricFunction2(private val viewModel: HistoryDetailViewModel) :
    (Double, VmpMetric, Boolean) -> ValueUnit {
    override fun invoke(p1: Double, p2: VmpMetric, p3: Boolean): ValueUnit =
        viewModel.getUserOutputValueUnitForMetric(p1, p2, p3)
}
