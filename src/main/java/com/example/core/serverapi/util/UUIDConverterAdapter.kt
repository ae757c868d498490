package com.example.core.serverapi.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.UUID

/**
 * Reads and writes a UUID as its standard hyphenated string; a JSON null stays null.
 */
class UUIDConverterAdapter : JsonAdapter<UUID>() {

    override fun fromJson(reader: JsonReader): UUID? =
        if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else UUID.fromString(reader.nextString())

    override fun toJson(writer: JsonWriter, value: UUID?) {
        writer.value(value?.toString())
    }
}
