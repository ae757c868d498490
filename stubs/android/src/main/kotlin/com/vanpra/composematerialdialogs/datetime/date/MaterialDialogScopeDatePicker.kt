/*
 * Stand-in for the later compose-material-dialogs date picker (com.vanpra.composematerialdialogs.datetime.date, 0.6
 * and up), which no registry serves: datepicker on a MaterialDialogScope, with allowedDateValidator. The served 0.5.1
 * picker cannot run here (it calls a slideInVertically that this Compose version lacks), so the stand-in draws a plain
 * picker itself into the 0.5.1 dialog: the picked date, buttons for the previous and next year and month within
 * yearRange, and the month's days, of which those the validator refuses are disabled. The positive button is disabled
 * while the picked date is refused (the initial date may be). onDateChange gets the picked date when the positive
 * button is pressed.
 */
package com.vanpra.composematerialdialogs.datetime.date

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.vanpra.composematerialdialogs.MaterialDialogScope
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

@Composable
fun MaterialDialogScope.datepicker(
    initialDate: LocalDate = LocalDate.now(),
    yearRange: IntRange = IntRange(1900, 2100),
    allowedDateValidator: (LocalDate) -> Boolean = { true },
    onDateChange: (LocalDate) -> Unit = {},
) {
    var picked by remember { mutableStateOf(initialDate) }
    var month by remember { mutableStateOf(YearMonth.from(initialDate)) }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(DateTimeFormatter.ofPattern("EEE, d MMM yyyy", Locale.getDefault()).format(picked), style = MaterialTheme.typography.h5)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            MonthButton("«", "Previous year", month.minusYears(1), yearRange) { month = it }
            MonthButton("‹", "Previous month", month.minusMonths(1), yearRange) { month = it }
            Text("${month.month.getDisplayName(TextStyle.FULL, Locale.getDefault())} ${month.year}", Modifier.padding(vertical = 12.dp))
            MonthButton("›", "Next month", month.plusMonths(1), yearRange) { month = it }
            MonthButton("»", "Next year", month.plusYears(1), yearRange) { month = it }
        }
        // Weeks from Monday; the first week starts with empty cells up to the month's first day.
        val cells = List(month.atDay(1).dayOfWeek.value - 1) { null } + (1..month.lengthOfMonth()).map { month.atDay(it) }
        cells.chunked(7).forEach { week ->
            Row {
                week.forEach { day ->
                    val allowed = day != null && allowedDateValidator(day)
                    Text(
                        text = day?.dayOfMonth?.toString() ?: "",
                        modifier = Modifier.width(40.dp).clickable(enabled = allowed) { picked = day!! }.padding(vertical = 8.dp),
                        textAlign = TextAlign.Center,
                        fontWeight = if (day == picked) FontWeight.Bold else FontWeight.Normal,
                        color = MaterialTheme.colors.onSurface.copy(alpha = if (allowed) 1f else 0.38f),
                    )
                }
            }
        }
    }
    // 0.5.1 reads valid only when the picker enters the dialog; the picked date's validity is kept in its map after.
    val valid = allowedDateValidator(picked)
    val index = dialog.addPositiveButtonEnabled(valid = valid) {}
    SideEffect { dialog.positiveEnabled[index] = valid }
    dialog.DialogCallback { onDateChange(picked) }
}

/** Shows [target] when pressed, if its year lies in [yearRange]. */
@Composable
private fun MonthButton(label: String, description: String, target: YearMonth, yearRange: IntRange, onClick: (YearMonth) -> Unit) {
    TextButton(onClick = { onClick(target) }, enabled = target.year in yearRange, modifier = Modifier.semantics { contentDescription = description }) {
        Text(label)
    }
}
