package com.welvovel.database.entities

enum class SessionState(val value: Int) {
    Unassigned(0),
    Active(1),
    Completed(2);

    companion object {
        /**
         * Keyed by the numeric value, so for example 2 maps to Completed.
         */
        private val map = SessionState.values().associateBy(SessionState::value)

        // Returns the SessionState of the value; throws when none matches it.
        fun fromValue(value: Int) =
            map[value] ?: throw RuntimeException(
                "Couldn't find SessionState to value $value"
            )
    }
}
