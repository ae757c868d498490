package com.welvovel.features.common.views.schedule

import java.time.LocalDate

/**
 * Accepts today or any later date, judged by the system clock's current day, and rejects past
 * dates.
 */
internal object FutureDateFilter : Function1<LocalDate, Boolean> {
    override fun invoke(p1: LocalDate): Boolean {
        return p1 == LocalDate.now() || p1.isAfter(LocalDate.now())
    }
}
