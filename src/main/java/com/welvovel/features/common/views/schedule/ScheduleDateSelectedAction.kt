/*
 * Confirm callback that reads the date SelectedDateUpdater stored in the shared Ref and passes it
 * to viewModel.onDateSelected.
 */
package com.welvovel.features.common.views.schedule

import java.time.LocalDate
import kotlin.jvm.internal.Ref

internal class ScheduleDateSelectedAction(
    private val viewModel: EventCreationViewModel,
    private val selectedDate: Ref.ObjectRef<LocalDate>
) : Function0<Unit> {

    override fun invoke() {
        // Throws if no date was stored before confirming.
        viewModel.onDateSelected(selectedDate.element!!)
    }
}
