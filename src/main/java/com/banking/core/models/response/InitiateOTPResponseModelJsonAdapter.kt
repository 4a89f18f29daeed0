/*
 * Converts an InitiateOTPResponseModel to and from a JSON object through Moshi. fromJson starts
 * every field as null, matches each key it reads against the options list, fills the matching
 * local through a per-type sub-adapter, and builds the model once the object closes. toJson writes
 * the same four keys in a fixed order, whatever order they were read in. The sub-adapters are
 * looked up once, from the Moshi instance passed to the constructor, and are shared by both
 * directions.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("UNCHECKED_CAST")
class InitiateOTPResponseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InitiateOTPResponseModel>() {
    /**
     * selectName returns a key's position in this list, and the when branches in fromJson depend
     * on that position: "status" is 1, so it lands in branch 1. Reordering this list without
     * renumbering the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("institutionId", "status",
            "validatedPhoneNumbers", "validatedEmail")

    /**
     * One String adapter serves both institutionId and status. The field name passed here is only
     * the argument given to moshi.adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "institutionId")

    private val nullablePhoneNumberModelAdapter: JsonAdapter<InitiateOTPResponseModel.PhoneNumberModel?> =
            moshi.adapter(InitiateOTPResponseModel.PhoneNumberModel::class.java, emptySet(),
            "validatedPhoneNumbers")

    private val nullableEmailModelAdapter: JsonAdapter<InitiateOTPResponseModel.EmailModel?> =
            moshi.adapter(InitiateOTPResponseModel.EmailModel::class.java, emptySet(), "validatedEmail")

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("InitiateOTPResponseModel").append(')') }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): InitiateOTPResponseModel {
        var institutionId: String? = null
        var status: String? = null
        var validatedPhoneNumbers: InitiateOTPResponseModel.PhoneNumberModel? = null
        var validatedEmail: InitiateOTPResponseModel.EmailModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key missing from the JSON leaves its field null. If a key appears twice, the later
            // value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> institutionId = nullableStringAdapter.fromJson(reader)

                1 -> status = nullableStringAdapter.fromJson(reader)

                2 -> validatedPhoneNumbers = nullablePhoneNumberModelAdapter.fromJson(reader)

                3 -> validatedEmail = nullableEmailModelAdapter.fromJson(reader)

                -1 -> {
                    // Both calls are needed to get past an unknown pair: skipName consumes the
                    // name and skipValue consumes its value, however deeply nested the value is.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace, so the reader is left positioned after this object
        // for whatever encloses it.
        reader.endObject()
        return InitiateOTPResponseModel(
                institutionId = institutionId,
                status = status,
                validatedPhoneNumbers = validatedPhoneNumbers,
                validatedEmail = validatedEmail
        )
    }

    override fun toJson(writer: JsonWriter, value_: InitiateOTPResponseModel?) {
        // A null model throws instead of writing JSON null. Callers that can pass null must use
        // the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is named, even when its value is null. Each value, null or not, goes to its
        // sub-adapter.
        writer.beginObject()
        writer.name("institutionId")
        nullableStringAdapter.toJson(writer, value_.institutionId)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("validatedPhoneNumbers")
        nullablePhoneNumberModelAdapter.toJson(writer, value_.validatedPhoneNumbers)
        writer.name("validatedEmail")
        nullableEmailModelAdapter.toJson(writer, value_.validatedEmail)
        writer.endObject()
    }
}
