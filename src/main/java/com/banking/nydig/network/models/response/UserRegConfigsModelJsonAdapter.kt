/*
 * Reads and writes UserRegConfigsModel as a JSON object with one key, passes that value to a
 * nullable Boolean adapter and skips any other keys.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserRegConfigsModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserRegConfigsModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("isRegistrationEligible")

  /**
   * Boolean::class.javaObjectType asks for the boxed Boolean, so a JSON null is read as null
   * instead of failing the way a primitive would.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isRegistrationEligible")

  /**
   * An empty object yields isRegistrationEligible = null, and a repeated key keeps the last value
   * read.
   */
  override fun fromJson(reader: JsonReader): UserRegConfigsModel? {
    var isRegistrationEligible: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> isRegistrationEligible = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserRegConfigsModel(isRegistrationEligible = isRegistrationEligible)
  }

  override fun toJson(writer: JsonWriter, value_: UserRegConfigsModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isRegistrationEligible")
    nullableBooleanAdapter.toJson(writer, value_.isRegistrationEligible)
    writer.endObject()
  }

  /**
   * 41 is the output length: 21 prefix characters, 19 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("UserRegConfigsModel").append(')') }
}
