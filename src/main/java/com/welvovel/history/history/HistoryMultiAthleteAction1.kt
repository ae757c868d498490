/*
 * No-op action: invoking it does nothing and returns Unit.
 */
package com.welvovel.history.history

internal object HistoryMultiAthleteAction1 : () -> Unit {
    override fun invoke() = Unit
}
