/*
 * Another (Double, Boolean, Exercise) -> ValueUnit adapter: the arguments go to
 * getUserOutputForLoadMetric in the order received, and its ValueUnit is returned as is.
 */
package com.welvovel.history.historyDetail

import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.data.ValueUnit

internal class UserOutputForLoadMetricFunction(private val viewModel: HistoryDetailViewModel) :
    (Double, Boolean, Exercise) -> ValueUnit {
    override fun invoke(p1: Double, p2: Boolean, p3: Exercise): ValueUnit =
        viewModel.getUserOutputForLoadMetric(p1, p2, p3)
}
