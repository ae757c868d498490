/*
 * Ties each exercise selection source to an integer code and converts codes back to entries.
 */
package com.welvovel.features.common.data

enum class ExerciseSelectionSource(val value: Int) {
    Management(0),
    WorkoutCreation(1),
    ExerciseModification(2),
    Export(3);

    companion object {
        private val map = ExerciseSelectionSource.entries.associateBy(ExerciseSelectionSource::value)
        /**
         * Codes run from 0 to 3; any other, such as 4, throws a RuntimeException.
         */
        fun fromValue(value: Int): ExerciseSelectionSource = map[value] ?: throw RuntimeException("Invalid ExerciseSelectionSource value $value")
    }
}
