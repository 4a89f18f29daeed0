/*
 * Reads and writes APXPhoneNumbers as a JSON object whose only known key, phoneNumber, holds an
 * array. The adapter Moshi resolves for APXPhoneNumber converts each element. Unknown keys are
 * skipped, and the key is required and must not be null.
 */
package com.banking.bankinglibrary.model.datacontainer.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class APXPhoneNumbersJsonAdapter(moshi: Moshi) : JsonAdapter<APXPhoneNumbers>() {
  private val options: JsonReader.Options = JsonReader.Options.of("phoneNumber")

  private val arrayOfAPXPhoneNumberAdapter: JsonAdapter<Array<APXPhoneNumber>> =
      moshi.adapter(Types.arrayOf(APXPhoneNumber::class.java), emptySet(), "phoneNumber")

  override fun fromJson(reader: JsonReader): APXPhoneNumbers {
    var phoneNumber: Array<APXPhoneNumber>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here at once; if the key appears twice, the later array
          // replaces the earlier one.
          phoneNumber = arrayOfAPXPhoneNumberAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneNumber",
              "phoneNumber", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key is only reported here, after the whole object has been consumed, including any
    // unknown keys that followed.
    return APXPhoneNumbers(
        phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phoneNumber",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: APXPhoneNumbers?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("phoneNumber")
    arrayOfAPXPhoneNumberAdapter.toJson(writer, value_.phoneNumber)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("APXPhoneNumbers").append(')')
    }
}
