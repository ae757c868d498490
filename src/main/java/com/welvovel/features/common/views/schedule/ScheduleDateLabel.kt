/*
 * Composable label for use inside a Row that shows the view model's scheduled date in the primary
 * colour with body2 typography.
 */
package com.welvovel.features.common.views.schedule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

internal class ScheduleDateLabel(
    private val viewModel: EventCreationViewModel
) {
    @Composable
    operator fun RowScope.invoke() {
        // The pattern gives a two-digit day, an abbreviated month name and a four-digit year.
        val formatter = DateTimeFormatter.ofPattern("dd. MMM yyyy")
        // The device locale sets the month name, and the system zone is used when the value has no
        // zone of its own, as an Instant would.
        val dateString = formatter.withLocale(Locale.getDefault())
            .withZone(ZoneId.systemDefault())
            .format(viewModel.scheduledDate)
        Text(
            text = dateString,
            style = MaterialTheme.typography.body2,
            color = MaterialTheme.colors.primary
        )
    }
}
