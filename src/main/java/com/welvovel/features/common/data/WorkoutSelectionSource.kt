/*
 * Gives each place a workout selection can start from a code from 0 to 2; fromValue maps a code
 * back and throws for any other.
 */
package com.welvovel.features.common.data

enum class WorkoutSelectionSource(val value: Int){
    Training(0),
    Management(1),
    EventCreation(2);

    companion object {
        private val map = WorkoutSelectionSource.values().associateBy(WorkoutSelectionSource::value)
        fun fromValue(value: Int) = map[value] ?: throw RuntimeException("Invalid WorkoutSelectionSource value: $value")
    }
}
