/*
 * Fixed route strings, one for each history screen object.
 */
package com.welvovel.history

sealed class HistoryScreens(val route: String) {
    object History : HistoryScreens("History")
    object HistoryDetail : HistoryScreens("HistoryDetail")
}
