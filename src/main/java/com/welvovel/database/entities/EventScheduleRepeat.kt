/*
 * Lists how often a scheduled event repeats; every value except Never's is a count of days.
 */
package com.welvovel.database.entities

enum class EventScheduleRepeat(val value: Int) {
    Never(9999),
    EveryDay(1),
    Every2Days(2),
    Every3Days(3),
    Every4Days(4),
    Every5Days(5),
    Every6Days(6),
    EveryWeek(7),
    Every2Weeks(14),
    Every3Weeks(21),
    Every4Weeks(28);
}
