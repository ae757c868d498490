/*
 * Exposes getUserOutputValueUnitForMetric as a (Double, VmpMetric, Boolean) -> ValueUnit function;
 * the arguments keep their order and the result is returned directly.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric

internal class ValueUnitForMetricFunction(private val viewModel: HistoryDetailViewModel) :
    (Double, VmpMetric, Boolean) -> ValueUnit {
    override fun invoke(p1: Double, p2: VmpMetric, p3: Boolean): ValueUnit =
        viewModel.getUserOutputValueUnitForMetric(p1, p2, p3)
}
