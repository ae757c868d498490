/*
 * Turns a stored normative into display text and a unit. The key picks a branch first, then the
 * type picks a formatter. Intensity, velocity, cut-off and drop values go through output with a
 * VmpMetric and the unit-system flag. Counts go through toInt and get a fixed unit. Any type not
 * matched in its branch falls back to the raw value with no unit.
 */
package com.welvovel.features.common.data

import com.welvovel.database.entities.Normative

fun getOutputValueAndUnitForNormative(normative: Normative, isMetricUnitSystem : Boolean): ValueUnit {
    // fromKey and fromType both throw RuntimeException on unknown strings, so a bad stored key or
    // type aborts the call instead of reaching the fallback.
    var valueUnit = when (NormativeKey.fromKey(normative.key)) {
        NormativeKey.Intensity -> {
            when (NormativeType.fromType(normative.type)) {
                NormativeType.Load -> normative.value.output(VmpMetric.Load, isMetricUnitSystem = isMetricUnitSystem)
                NormativeType.Inertia -> normative.value.output(VmpMetric.Inertia, isMetricUnitSystem = isMetricUnitSystem)
                NormativeType.Percentage -> normative.value.output(VmpMetric.ForceDrop, isMetricUnitSystem = isMetricUnitSystem)
                NormativeType.Velocity -> normative.value.output(VmpMetric.Velocity, isMetricUnitSystem = isMetricUnitSystem)
                else -> ValueUnit(value=normative.value.toString(), unit=Units.None)
            }
        }
        // Volume ignores both the type field and the unit-system flag, and always reports a
        // whole-number count in Sets.
        NormativeKey.Volume -> ValueUnit(value=normative.value.toInt().toString(), unit=Units.Sets)
        NormativeKey.Exertion -> {
            when (NormativeType.fromType(normative.type)) {
                // Velocity is handled here although Exertion's type list has no Velocity, and
                // CutOff is formatted as a velocity.
                NormativeType.Velocity -> normative.value.output(VmpMetric.Velocity, isMetricUnitSystem = isMetricUnitSystem)
                NormativeType.CutOff -> normative.value.output(VmpMetric.Velocity, isMetricUnitSystem = isMetricUnitSystem)
                NormativeType.Reps -> ValueUnit(value = normative.value.toInt().toString(), unit = Units.Multiplier)
                NormativeType.RIR -> ValueUnit(value = normative.value.toInt().toString(), unit = Units.Rir)
                NormativeType.RPE -> ValueUnit(value = normative.value.toInt().toString(), unit = Units.Rpe)
                NormativeType.Drop -> normative.value.output(VmpMetric.ForceDrop, isMetricUnitSystem = isMetricUnitSystem)
                else -> ValueUnit(value=normative.value.toString(), unit=Units.None)
            }
        }
    }

    return valueUnit
}
