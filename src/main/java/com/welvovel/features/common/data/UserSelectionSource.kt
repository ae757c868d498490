/*
 * Gives each place a user selection can start from a code from 0 to 5; fromValue maps a code back
 * and throws for any code outside that range.
 */
package com.welvovel.features.common.data

enum class UserSelectionSource(val value: Int){
    Management(0),
    WorkoutSelection(1),
    EventCreation(2),
    Training(3),
    Export(4),
    ScheduleSelection(5);

    companion object {
        private val map = values().associateBy(UserSelectionSource::value)
        fun fromValue(value: Int) = map[value] ?: throw RuntimeException("Invalid UserSelectionSource $value")
    }
}
