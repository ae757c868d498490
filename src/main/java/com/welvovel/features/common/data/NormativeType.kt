/*
 * Each normative type carries a lookup string, a default unit, an optional imperial unit and an
 * optional placeholder; fromType maps a stored string back to its entry and throws when it is
 * unknown.
 */
package com.welvovel.features.common.data

/**
 * unit is a var, so reassigning it changes that constant for every caller; only Load has an
 * imperial unit.
 */
enum class NormativeType(val type: String, var unit: Units, val imperialUnit: Units?, val placeholder: String? = null) {
    Load("load", Units.Kg, Units.Lbs, "20"),
    Inertia("inertia", Units.GramMeterSquared, null,"50"),
    Percentage("percent", Units.Percentage, null, "70"),
    Velocity("velocity", Units.MeterPerSecond, null, "0,5"),
    Sets("sets", Units.Sets, null, "Sets"),
    Reps("reps", Units.Multiplier, null, "8"),
    RIR("rir", Units.Rir, null),
    RPE("rpe", Units.Rpe, null),
    Drop("drop", Units.Percentage, null, "20"),
    CutOff("cutoff", Units.MeterPerSecond, null, "0,3"),
    None("none", Units.None, null);

    companion object {
        private val map = NormativeType.values().associateBy(NormativeType::type)
        fun fromType(value: String) = map[value] ?: throw RuntimeException("Invalid NormativeType value $value")
    }
}
