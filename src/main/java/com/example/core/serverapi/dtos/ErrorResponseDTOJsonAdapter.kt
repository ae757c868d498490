/*
 * Converts ErrorResponseDTO to and from a JSON object using Moshi, with the keys message, details
 * and applicationCode. fromJson stores each value in a local variable while it walks the object.
 * It builds the DTO only after endObject, so the keys can come in any order. toJson writes all
 * three keys in a fixed order and uses the adapters built in the constructor.
 */
package com.example.core.serverapi.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public  class ErrorResponseDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorResponseDTO>() {
  /**
   * The index of each name here is the value selectName returns, so this order must match the when
   * branches: 0 is message, 1 is details and 2 is applicationCode.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "details",
      "applicationCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "details")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "applicationCode")

  public override fun fromJson(reader: JsonReader): ErrorResponseDTO {
    var message: String? = null
    var details: String? = null
    var applicationCode: Int? = null

    reader.beginObject()
    // If a key appears twice, the last value wins, because each branch simply reassigns its local
    // variable.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for message fails here, while a missing message key fails later,
          // when the DTO is built.
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message",
              reader)
        }
        // details accepts both an explicit null and a missing key.
        1 -> details = nullableStringAdapter.fromJson(reader)
        2 -> {
          applicationCode = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("applicationCode", "applicationCode", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required local that is still null here means its key never appeared in the object.
    return ErrorResponseDTO(
        message = message ?: throw Util.missingProperty("message", "message", reader),
        details = details,
        applicationCode = applicationCode ?: throw Util.missingProperty("applicationCode",
            "applicationCode", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ErrorResponseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("details")
    nullableStringAdapter.toJson(writer, value_.details)
    writer.name("applicationCode")
    intAdapter.toJson(writer, value_.applicationCode)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ErrorResponseDTO").append(')') }
}
