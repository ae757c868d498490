/*
 * Gives each user-selection destination a code from 1 to 4; fromValue maps a code back and throws
 * for any other, such as 0.
 */
package com.welvovel.features.common.data

enum class UserSelectionDestination(val value: Int){
    All(1),
    Admins(2),
    Coaches(3),
    Athletes(4);

    companion object {
        private val map = UserSelectionDestination.values().associateBy(UserSelectionDestination::value)
        fun fromValue(value: Int) = map[value] ?: throw RuntimeException("Invalid UserSelectionDestination $value")
    }
}
