package com.welvovel.database.converter

import io.objectbox.converter.PropertyConverter
import java.util.UUID

// Converts between UUIDs and Strings
class UUIDConverter : PropertyConverter<UUID?, String?> {
    // Converts a String (database value) to a UUID
    override fun convertToEntityProperty(databaseValue: String?): UUID? {
        // Throws IllegalArgumentException when the stored string is not a valid UUID.
        return databaseValue?.let { UUID.fromString(it) }
    }

    // Converts a UUID to a String (database value)
    override fun convertToDatabaseValue(entityProperty: UUID?): String? {
        // Null stays null in both directions.
        return entityProperty?.toString()
    }
}
