/*
 * Fills the start-date dialog with a date picker that is seeded from the shared Ref and writes
 * each selection back into it. It mirrors the end-date picker but uses the view model's start-date
 * year bounds and validator.
 */
package com.welvovel.export.view

import androidx.compose.runtime.Composable
import com.vanpra.composematerialdialogs.MaterialDialogScope
import com.vanpra.composematerialdialogs.datetime.date.datepicker
import java.time.LocalDate
import kotlin.jvm.internal.Ref

internal class StartDatePickerContent(
    private val selectedStartDate: Ref.ObjectRef<LocalDate>,
    private val viewModel: ExportViewModel
) {
    @Composable
    operator fun MaterialDialogScope.invoke() {
        // The Ref's element must be non-null before composition, because the !! throws otherwise.
        // IntRange makes both year bounds inclusive.
        datepicker(
            initialDate = selectedStartDate.element!!,
            yearRange = IntRange(viewModel.minYearStartDatePicker, viewModel.maxYearStartDatePicker),
            allowedDateValidator = viewModel::checkValidStartDate,
            onDateChange = { selectedStartDate.element = it }
        )
    }
}
