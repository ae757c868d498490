/*
 * Writes each picked date into the shared Ref, overwriting earlier picks, for
 * ScheduleDateSelectedAction to read on confirm.
 */
package com.welvovel.features.common.views.schedule

import java.time.LocalDate
import kotlin.jvm.internal.Ref

internal class SelectedDateUpdater(
    private val selectedDate: Ref.ObjectRef<LocalDate>
) : Function1<LocalDate, Unit> {
    override fun invoke(p1: LocalDate) {
        selectedDate.element = p1
    }
}
