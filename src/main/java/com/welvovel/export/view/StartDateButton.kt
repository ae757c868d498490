/*
 * Draws a "From" caption and a flat button that shows the scheduled start date. Clicking the
 * button opens the start-date dialog through the state passed in, so that state must be the one
 * attached to the start picker dialog.
 */
package com.welvovel.export.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.example.ui.theming.paddingM
import com.vanpra.composematerialdialogs.MaterialDialogState
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

internal class StartDateButton(
    private val dialogStartState: MaterialDialogState,
    private val viewModel: ExportViewModel
) {
    /**
     * Emits two sibling elements, the caption and then the button, so the caller's layout decides
     * how they are arranged.
     */
    @Composable
    operator fun invoke() {
        Text(
            text = "From",
            style = MaterialTheme.typography.body2,
            color = MaterialTheme.colors.primary
        )
        // Zero default and pressed elevation plus a surface background make the button look like
        // tappable text. Horizontal padding is paddingM and vertical padding is zero.
        Button(
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp
            ),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.surface,
                contentColor = MaterialTheme.colors.primary
            ),
            contentPadding = PaddingValues(paddingM, 0.dp),
            onClick = { dialogStartState.show() }
        ) {
            // Define date pattern
            val date =
                DateTimeFormatter.ofPattern("dd. MMM yyyy").withLocale(Locale.getDefault())
                    .withZone(ZoneId.systemDefault()).format(viewModel.scheduledStartDate)
            // The date uses the same pattern, locale and zone as the end-date label, so both ends
            // of the range read alike.
            Text(
                text = date,
                style = MaterialTheme.typography.body2,
                color = MaterialTheme.colors.primary
            )
        }
    }
}
