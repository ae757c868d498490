/*
 * Fixed set of role definitions, each with a display name and a ROLE_-prefixed type string.
 */
package com.welvovel.database.entities

enum class RoleDefinition(val roleName: String, val type: String) {
    OWNER_FREE_ROLE("Owner Free", "ROLE_OWNER_FREE"),
    OWNER_PAYED_ROLE("Owner Payed", "ROLE_OWNER_PAYED"),
    ADMIN_ROLE("Administrator", "ROLE_ADMIN"),
    TRAINER_ROLE("Trainer", "ROLE_TRAINER"),
    ATHLETE_ROLE("Athlete", "ROLE_ATHLETE"),
    ROLE_TAG("Tag", "ROLE_TAG"),
    TOKEN_RENEWAL_ROLE("Token", "ROLE_TOKEN_RENEWAL");

    companion object {
        private val map = RoleDefinition.values().associateBy(RoleDefinition::type)
        /**
         * Matches the type, not roleName: fromKey("ROLE_ADMIN") gives ADMIN_ROLE, while
         * "Administrator" throws.
         */
        fun fromKey(key: String) = map[key] ?: throw RuntimeException("Invalid RoleDefinition value $key")
    }
}
