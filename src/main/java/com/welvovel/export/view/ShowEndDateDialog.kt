/*
 * Acts as a plain no-argument callback that opens the end-date dialog.
 */
package com.welvovel.export.view

import com.vanpra.composematerialdialogs.MaterialDialogState

internal class ShowEndDateDialog(
    private val dialogEndState: MaterialDialogState
) : () -> Unit {
    override fun invoke() {
        dialogEndState.show()
    }
}
