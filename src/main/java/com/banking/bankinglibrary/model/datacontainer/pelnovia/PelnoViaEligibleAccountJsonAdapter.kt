/*
 * Turns JSON objects into PelnoViaEligibleAccount values and back. The string field and the nested
 * object are handled by adapters taken from the Moshi instance passed in when this adapter is
 * built. Reading matches each key against a fixed options table by index, and both fields are
 * required.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class PelnoViaEligibleAccountJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PelnoViaEligibleAccount>() {
  private val options: JsonReader.Options = JsonReader.Options.of("accountNumber",
      "additionalInfo")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accountNumber")

  private val pelnoViaVisaInfoAdapter: JsonAdapter<PelnoViaVisaInfo> =
      moshi.adapter(PelnoViaVisaInfo::class.java, emptySet(), "additionalInfo")

  override fun toString(): String = "GeneratedJsonAdapter(PelnoViaEligibleAccount)"

  override
  fun fromJson(reader: JsonReader): PelnoViaEligibleAccount {
    reader.beginObject()
    var accountNumber: String? = null
    var additionalInfo: PelnoViaVisaInfo? = null
    while (reader.hasNext()) {
      // selectName returns 0 or 1 for the two known keys and -1 for any other key, whose name and
      // value are then skipped; a key repeated in the input just overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
            accountNumber = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accountNumber", "accountNumber", reader)

        }
        1 -> {
            additionalInfo = this.pelnoViaVisaInfoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("additionalInfo", "additionalInfo", reader)

        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local variable null, which becomes a missing-property
    // error rather than an object with nulls.
    return PelnoViaEligibleAccount(
        accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber", "accountNumber", reader),
        additionalInfo = additionalInfo ?: throw Util.missingProperty("additionalInfo", "additionalInfo", reader))
  }

  override
  fun toJson(writer: JsonWriter, value_: PelnoViaEligibleAccount?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountNumber")
    stringAdapter.toJson(writer, value_.accountNumber)
    writer.name("additionalInfo")
    pelnoViaVisaInfoAdapter.toJson(writer, value_.additionalInfo)
    writer.endObject()
  }
}
