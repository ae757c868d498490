/*
 * Exposes getUserOutputForLoadMetric as a (Double, Boolean, Exercise) -> ValueUnit function,
 * passing the three arguments in order and returning its result unchanged.
 */
package com.welvovel.history.historyDetail

import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.data.ValueUnit

internal class LoadMetricOutputFunction2(private val viewModel: HistoryDetailViewModel) :
    (Double, Boolean, Exercise) -> ValueUnit {
    override fun invoke(p1: Double, p2: Boolean, p3: Exercise): ValueUnit =
        viewModel.getUserOutputForLoadMetric(p1, p2, p3)
}
