/*
 * Names where workout creation was started, each with a fixed Int code.
 */
package com.welvovel.features.common.views.workout

enum class WorkoutCreationSource(val value: Int) {
    Training(0),
    WorkoutSelection(1),
    EventCreation(2);

    companion object {
        private val map = values().associateBy(WorkoutCreationSource::value)
        /**
         * Looks codes up through the map, so 1 gives WorkoutSelection and an unknown code such as
         * 3 throws RuntimeException.
         */
        fun fromValue(value: Int) = map[value] ?: throw RuntimeException("Invalid GroupColors value $value")
    }
}
