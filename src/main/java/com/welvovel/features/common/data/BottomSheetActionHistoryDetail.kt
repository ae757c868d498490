/*
 * Rep actions for the history detail sheet, each passing its identifier up to BottomSheetAction.
 */
package com.welvovel.features.common.data

sealed class BottomSheetActionHistoryDetail(val identifier: String) : BottomSheetAction(identifier) {
    object DeleteRep : BottomSheetActionHistoryDetail("DeleteRep")
    object InvalidateRep : BottomSheetActionHistoryDetail("InvalidateRep")
    /**
     * The identifier is "ValidRep", not the object name.
     */
    object ValidateRep : BottomSheetActionHistoryDetail("ValidRep")
}
