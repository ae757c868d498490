package com.welvovel.database.converter

import io.objectbox.converter.PropertyConverter
import java.time.Instant

class InstantConverter : PropertyConverter<Instant?, Long?> {
    // Converts a Long (database value) to an Instant
    override fun convertToEntityProperty(databaseValue: Long?): Instant? {
        // Stored values are epoch milliseconds; for example 1000 becomes one second after the
        // epoch.
        return databaseValue?.let { Instant.ofEpochMilli(it) }
    }

    // Converts an Instant to a Long (database value)
    override fun convertToDatabaseValue(entityProperty: Instant?): Long? {
        // A null Instant is written as 0, not null, so it reads back as the epoch instead of null.
        return entityProperty?.toEpochMilli() ?: 0
    }
}
