package com.welvovel.database.entities

enum class EventScheduleRange(val value: Int) {
    OneDay(1),
    TwoDays(2),
    ThreeDays(3),
    FourDays(4),
    FiveDays(5),
    SixDays(6);

    companion object {
        /**
         * Keyed by value, so lookups stay valid if the constants are reordered; a duplicate value
         * would keep only the last constant.
         */
        private val map = values().associateBy(EventScheduleRange::value)

        // Only validates the value; throws if no range matches it.
        fun fromValue(value: Int) {
            map[value] ?: throw RuntimeException("Couldn't find EventScheduleRange for value $value")
        }
    }
}
