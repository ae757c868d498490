/*
 * Enumerates history detail bottom sheet contents, with integer values starting at 1.
 */
package com.welvovel.features.common.data

enum class HistoryDetailBottomSheetContent(val value: Int) {
    Load(1), Exertion(2), EditRep(3)
}
