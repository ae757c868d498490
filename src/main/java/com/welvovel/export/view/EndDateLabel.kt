/*
 * Shows the view model's scheduled end date as primary-coloured body text inside a row. The date
 * is reformatted on every recomposition.
 */
package com.welvovel.export.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

internal class EndDateLabel(
    private val viewModel: ExportViewModel
) {
    /**
     * The formatter uses the device's default locale, so the month abbreviation follows the device
     * language; in English, the fifth of March gives "05. Mar" and then the four-digit year.
     */
    @Composable
    operator fun RowScope.invoke() {
    // Define date pattern
    val date =
        DateTimeFormatter.ofPattern("dd. MMM yyyy").withLocale(Locale.getDefault())
            .withZone(ZoneId.systemDefault()).format(viewModel.scheduledEndDate)

    Text(
        text = date,
        style = MaterialTheme.typography.body2,
        color = MaterialTheme.colors.primary
    )
    }
}
