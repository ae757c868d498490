/*
 * Wraps getUserOutputValueUnitForMetric as a (Double, VmpMetric, Boolean) -> ValueUnit function;
 * unlike the load-metric wrapper, the Boolean comes last, and the result is returned unchanged.
 */
package com.welvovel.history.historyDetail

import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric

class UserOutputValueUnitForMetric(private val viewModel: HistoryDetailViewModel):
    (Double, VmpMetric, Boolean) -> ValueUnit {
    override fun invoke(value: Double, metric: VmpMetric, flag: Boolean): ValueUnit {
        return viewModel.getUserOutputValueUnitForMetric(value, metric, flag)

    }
}
