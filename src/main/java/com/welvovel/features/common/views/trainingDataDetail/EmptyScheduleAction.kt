/*
 * A single shared no-op action; invoking it does nothing.
 */
package com.welvovel.features.common.views.trainingDataDetail

internal object EmptyScheduleAction: () -> Unit {
    override fun invoke() {}
}
