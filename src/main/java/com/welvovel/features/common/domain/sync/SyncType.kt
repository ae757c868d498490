package com.welvovel.features.common.domain.sync

/**
 * Define what kind of sync is required
 *
 * @property type Can be used to convert java ints to this enum.
 */
enum class SyncType(val type: Int) {
    MANAGEMENT(0),
    DATA(1),
    BOTH(2);

    companion object {
        /**
         * Throws instead of returning null, so callers get no silent default for an unknown int.
         */
        fun fromInt(value: Int): SyncType {
            return map[value] ?: throw RuntimeException("Invalid Goal value $value")
        }

        /**
         * Keys are the type values, not the ordinals, so reordering the constants does not change
         * the mapping.
         */
        private val map: Map<Int, SyncType> = values().associateBy(SyncType::type)
    }
}
