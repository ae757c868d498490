/*
 * Formats one metric's value for a workout session as display text, choosing the computation by
 * the metric's kind and, for session metrics, by the metric itself. Rep metrics take the best rep
 * value among sets at the given load, while session metrics read maxima, volume, energy, jump
 * height or the session's age. Missing data yields "Not found", and any unhandled kind or metric
 * throws IllegalStateException.
 */
package com.welvovel.features.common.utils

import com.welvovel.database.entities.WorkoutSession
import com.welvovel.features.common.data.Kind
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getPropertyByMetric
import com.welvovel.features.common.data.output
import com.welvovel.features.common.data.roundTo
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

fun computeSessionValueOfMetric(
    session: WorkoutSession?,
    metricData: VmpMetric,
    load: Double,
    isMetricUnitSystem: Boolean
): String {
    // Shared fallback text for each branch that lacks data.
    val notFound = "Not found"

    return when (metricData.kind) {
        Kind.RepMetric -> {
            // Only sets whose load equals the given load exactly are used; a null session or no
            // matching set leaves an empty list.
            val reps = session?.sets?.filter {
                it.load == load
            }?.flatMap {
                it.reps
            } ?: listOf()

            // Empty reps give null here, which falls through to notFound.
            val maxRepValue = reps.maxOfOrNull { getPropertyByMetric(it, metricData) }

            maxRepValue?.let { value ->
                val digits = metricData.digits

                value.output(
                    metric = metricData,
                    isMetricUnitSystem = isMetricUnitSystem,
                    roundToFixedDigits = true,
                    overrideUnitRounding = digits
                )?.value ?: notFound
            } ?: notFound
        }

        Kind.SessionMetric -> {
            // Returns from the whole function, not just this branch.
            if (session == null) return notFound

            when {
                metricData is VmpMetric.EstimatedRm1 || metricData == VmpMetric.ForceMaximum -> {
                    // A value of zero or below is shown as not found.
                    if (session.valueDisplay() > 0.0) session.valueDisplay().output(
                        metric = metricData,
                        isMetricUnitSystem = isMetricUnitSystem,
                        overrideUnitRounding = 2
                    ).value else notFound
                }

                metricData is VmpMetric.LoadMaximum || metricData == VmpMetric.InertiaMaximum -> {
                    // Both maxima are formatted with the Load metric, not the selected one.
                    val value = session.sets.map { it.load }.maxOfOrNull { it }

                    value?.let {
                        it.output(
                            metric = VmpMetric.Load,
                            isMetricUnitSystem = isMetricUnitSystem,
                            overrideUnitRounding = 2
                        )?.value ?: notFound
                    } ?: notFound
                }

                metricData is VmpMetric.Volume -> {
                    if (session.sets.isNotEmpty()) {
                        // Volume is load times rep count, summed over sets: 50 with 5 reps plus 60
                        // with 3 reps gives 250 + 180 = 430.
                        session.sets.sumOf { set ->
                            set.load * set.reps.size
                        }.output(
                            metric = VmpMetric.Load,
                            isMetricUnitSystem = isMetricUnitSystem,
                            overrideUnitRounding = 2
                        ).value
                    } else notFound
                }

                metricData is VmpMetric.VolumeInertia -> {
                    if (session.sets.isNotEmpty()) {
                        session.energy().output(
                            metric = VmpMetric.VolumeInertia,
                            isMetricUnitSystem = isMetricUnitSystem,
                            overrideUnitRounding = 2
                        ).value
                    } else notFound
                }

                metricData is VmpMetric.Time -> {
                    // The stored time and the current clock are both read as UTC.
                    val created = session.created.atZone(ZoneOffset.UTC).toLocalDateTime()
                    // Whole hours elapsed are negated and divided by 24, so a session created 36
                    // hours ago gives -1.5 days, rounded to one decimal.
                    val now = LocalDateTime.now(ZoneOffset.UTC)

                    (ChronoUnit.HOURS.between(created, now) * (-1) / 24.0).roundTo(1)
                }

                metricData is VmpMetric.JumpHeightMaximum -> {
                    if (session.sets.isNotEmpty()) {
                        // Jump height is rounded to one decimal, unlike the two used by the other
                        // session branches.
                        session.jumpHeightMaximum().output(
                            metric = VmpMetric.JumpHeightMaximum,
                            isMetricUnitSystem = isMetricUnitSystem,
                            overrideUnitRounding = 1
                        ).value
                    } else notFound
                }

                else -> throw IllegalStateException("Can't calculate session value for metric: $metricData")
            }
        }

        else -> throw IllegalStateException("Other value can't be selected")
    }
}
