/*
 * Callback that shows the MaterialDialogState it holds; ScheduleDialogDismissAction hides it
 * again.
 */
package com.welvovel.features.common.views.schedule

import com.vanpra.composematerialdialogs.MaterialDialogState

internal class ShowDialogAction(
    private val dialogState: MaterialDialogState
) : Function0<Unit> {
    override fun invoke() {
        dialogState.show()
    }
}
