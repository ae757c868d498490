/*
 * Converts the integer codes 1, 2 and 3 to assignment sources and back.
 */
package com.welvovel.features.common.data

enum class AssignmentSource private constructor(val value: Int) {
    UserCreation(1),

    GroupCreation(2),

    EventCreation(3);

    companion object {
        private val map = AssignmentSource.values().associateBy(AssignmentSource::value)
        /**
         * Unknown codes such as 0 or 4 throw RuntimeException rather than returning null.
         */
        fun fromValue(value: Int) = map[value] ?: throw RuntimeException("Invalid Destination value ${value}")
    }
}
