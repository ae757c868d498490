/*
 * Rep and set actions for the recording sheet; the rep actions use the same identifier strings as
 * the history detail sheet.
 */
package com.welvovel.features.common.data

sealed class BottomSheetActionRecording(val identifier: String) : BottomSheetAction(identifier) {
    object DeleteRep : BottomSheetActionRecording("DeleteRep")
    object DeleteSet : BottomSheetActionRecording("DeleteSet")
    object InvalidateRep : BottomSheetActionRecording("InvalidateRep")
    /**
     * The identifier is "ValidRep", the same as the history detail action.
     */
    object ValidateRep : BottomSheetActionRecording("ValidRep")
    object WarmUpSet : BottomSheetActionRecording("WarmUpSet")
    object WorkingSet : BottomSheetActionRecording("WorkingSet")
}
