/*
 * Converts ErrorParams to and from JSON where every field is optional: an absent key and a JSON
 * null both leave the field null, and unknown keys are skipped. Two value adapters are shared
 * across the three fields. fromJson gathers the values in locals and builds the object once the
 * closing brace is read.
 */
package com.banking.bankinglibrary.webinterface

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ErrorParamsJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorParams>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lastDigits", "code", "description")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "lastDigits")

  /**
   * javaObjectType gives the boxed Integer, so a JSON null code is accepted instead of rejected.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "code")

  public override fun fromJson(reader: JsonReader): ErrorParams {
    var lastDigits: String? = null
    var code: Int? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> lastDigits = nullableStringAdapter.fromJson(reader)
        1 -> code = nullableIntAdapter.fromJson(reader)
        // description reuses the string adapter created under the lastDigits name, since both
        // fields are nullable strings.
        2 -> description = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ErrorParams(
        lastDigits = lastDigits,
        code = code,
        description = description
    )
  }

  /**
   * All three names are written even when their values are null; whether a null pair reaches the
   * output depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: ErrorParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lastDigits")
    nullableStringAdapter.toJson(writer, value_.lastDigits)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }

  /**
   * 33 is the exact length of GeneratedJsonAdapter(ErrorParams).
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ErrorParams").append(')')
    }
}
