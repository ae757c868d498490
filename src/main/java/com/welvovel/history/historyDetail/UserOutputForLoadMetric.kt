/*
 * Wraps getUserOutputForLoadMetric as a (Double, Boolean, Exercise) -> ValueUnit function; the
 * arguments keep their order and the view model's result is returned as is.
 */
package com.welvovel.history.historyDetail

import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.data.ValueUnit

class UserOutputForLoadMetric(private val viewModel: HistoryDetailViewModel):
    (Double, Boolean, Exercise) -> ValueUnit {
    override fun invoke(value: Double, flag: Boolean, exercise: Exercise): ValueUnit {
        return viewModel.getUserOutputForLoadMetric(value, flag, exercise)

    }
}
