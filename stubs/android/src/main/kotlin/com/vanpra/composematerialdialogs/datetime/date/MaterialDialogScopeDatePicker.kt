/*
 * Stand-in for the later compose-material-dialogs date picker (com.vanpra.composematerialdialogs.datetime.date, 0.6
 * and up), which no registry serves: datepicker on a MaterialDialogScope, with allowedDateValidator. It is an overload
 * beside the served 0.5.1 datepicker (an extension of 0.5.1's MaterialDialog) and hands the picking to it. 0.5.1 cannot
 * grey out days, so a date the validator refuses can be picked but not confirmed: the positive button is disabled
 * while it is selected. onDateChange gets the picked date when the positive button is pressed.
 */
package com.vanpra.composematerialdialogs.datetime.date

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.vanpra.composematerialdialogs.MaterialDialogScope
import java.time.LocalDate

@Composable
fun MaterialDialogScope.datepicker(
    initialDate: LocalDate = LocalDate.now(),
    yearRange: IntRange = IntRange(1900, 2100),
    allowedDateValidator: (LocalDate) -> Boolean = { true },
    onDateChange: (LocalDate) -> Unit = {},
) {
    var picked by remember { mutableStateOf(initialDate) }
    dialog.datepicker(initialDate = initialDate, yearRange = yearRange, waitForPositiveButton = false) { picked = it }
    dialog.addPositiveButtonEnabled(valid = allowedDateValidator(picked)) {}
    dialog.DialogCallback { onDateChange(picked) }
}
