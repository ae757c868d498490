/*
 * Holds the confirm and cancel actions for the end-date dialog. It reads the date from a reference
 * cell that the picker content updates, so both must share the same Ref.
 */
package com.welvovel.export.view

import androidx.compose.runtime.Composable
import com.vanpra.composematerialdialogs.MaterialDialogButtons
import com.vanpra.composematerialdialogs.MaterialDialogState
import java.time.LocalDate
import kotlin.jvm.internal.Ref

// Buttons are used to confirm or cancel the dialog.
internal class EndDateButtons(
    private val viewModel: ExportViewModel,
    private val selectedEndDate: Ref.ObjectRef<LocalDate>,
    private val dialogEndState: MaterialDialogState
) {
    @Composable
    operator fun MaterialDialogButtons.invoke() {
        // Passes the latest picked date to the view model; the Ref's element must already be
        // non-null, or the !! throws on click.
        positiveButton(
            text = "Confirm date",
            onClick = { viewModel.onEndDateSelected(selectedEndDate.element!!) }
        )
        // Cancel only hides the dialog and never notifies the view model.
        negativeButton(
            text = "Cancel", onClick = { dialogEndState.hide() }
        )
    }
}
