/*
 * Callback that hides the MaterialDialogState it was built with; ShowDialogAction is its
 * counterpart.
 */
package com.welvovel.features.common.views.schedule

import com.vanpra.composematerialdialogs.MaterialDialogState

internal class ScheduleDialogDismissAction(
    private val dialogState: MaterialDialogState
) : Function0<Unit> {
    override fun invoke() {
        dialogState.hide()
    }
}
