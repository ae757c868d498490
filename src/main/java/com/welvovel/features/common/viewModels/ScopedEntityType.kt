/*
 * Maps string keys to entity kinds, User or Group.
 */
package com.welvovel.features.common.viewModels

enum class ScopedEntityType(val key: String) {
    User("User"),
    Group("Group")
    ;

    companion object {
        /**
         * Built once from every constant.
         */
        private val map = values().associateBy(ScopedEntityType::key)
        /**
         * Matching is exact and case-sensitive; unknown keys throw.
         */
        fun fromKey(key: String) = map[key] ?: throw RuntimeException("Invalid ScopedEntity value $key")
    }
}
