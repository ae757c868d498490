/*
 * Behaves the same as LoadMetricOutputFunction2: each call passes the Double, Boolean and Exercise
 * in order to getUserOutputForLoadMetric and returns its ValueUnit.
 */
package com.welvovel.history.historyDetail

import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.data.ValueUnit

internal class LoadMetricOutputFunction3(private val viewModel: HistoryDetailViewModel) :
    (Double, Boolean, Exercise) -> ValueUnit {
    override fun invoke(p1: Double, p2: Boolean, p3: Exercise): ValueUnit =
        viewModel.getUserOutputForLoadMetric(p1, p2, p3)
}
