/*
 * Fills the end-date dialog with a date picker. The picker starts at the shared Ref's current date
 * and writes each change back into that Ref, where the confirm button later reads it.
 */
package com.welvovel.export.view

import androidx.compose.runtime.Composable
import com.vanpra.composematerialdialogs.MaterialDialogScope
import com.vanpra.composematerialdialogs.datetime.date.datepicker
import java.time.LocalDate
import kotlin.jvm.internal.Ref

internal class EndDatePickerContent(
    private val selectedEndDate: Ref.ObjectRef<LocalDate>,
    private val viewModel: ExportViewModel
) {
    @Composable
    operator fun MaterialDialogScope.invoke() {
        // The year bounds are inclusive, and the view model's validator decides which days can be
        // picked. The Ref's element must be non-null when this is composed.
        datepicker(
            initialDate = selectedEndDate.element!!,
            yearRange = IntRange(viewModel.minYearEndDatePicker, viewModel.maxYearEndDatePicker),
            allowedDateValidator = viewModel::checkValidEndDate,
            onDateChange = { selectedEndDate.element = it }
        )
    }
}
