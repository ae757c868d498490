/*
 * Gives each user-creation destination an integer code; fromValue maps a code back, returning
 * Unknown for -1 and throwing for unlisted codes such as 0.
 */
package com.welvovel.features.common.data

enum class UserCreationDestination(val value: Int){
    Unknown(-1),
    You(1),
    Admin(2),
    Coach(3),
    Athlete(4);

    companion object {
        private val map = values().associateBy(UserCreationDestination::value)
        fun fromValue(value: Int) = map[value] ?: throw RuntimeException("Invalid UserCreationDestination value $value")
    }
}
