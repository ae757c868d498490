/*
 * Groups normative types under three string keys; fromKey resolves a stored key string to its
 * entry and throws RuntimeException when none matches.
 */
package com.welvovel.features.common.data

enum class NormativeKey(val key: String, val types: List<NormativeType>) {
    Intensity("intensity", listOf(NormativeType.Load, NormativeType.Inertia, NormativeType.Percentage, NormativeType.Velocity)),
    Volume("volume", listOf(NormativeType.Sets)),
    Exertion("exertion", listOf(NormativeType.Reps, NormativeType.RIR, NormativeType.RPE, NormativeType.Drop, NormativeType.CutOff));

    companion object {
        /**
         * Keyed by the string, so fromKey("volume") returns Volume.
         */
        private val map = NormativeKey.values().associateBy(NormativeKey::key)
        fun fromKey(key: String) = map[key] ?: throw RuntimeException("Invalid NormativeKey value $key")
    }
}
