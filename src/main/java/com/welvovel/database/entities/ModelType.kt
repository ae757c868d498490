package com.welvovel.database.entities

enum class ModelType(val key: String) {
    Velocity("velocity");

    companion object {
        /**
         * Built once from every constant, so a duplicate key would silently keep only the last
         * one.
         */
        private val map = ModelType.values().associateBy(ModelType::key)

        // Returns the ModelType of the key; throws when none matches it.
        fun fromKey(key: String) =
            map[key] ?: throw RuntimeException(
                "Couldn't find ModelType for key $key"
            )
    }
}
