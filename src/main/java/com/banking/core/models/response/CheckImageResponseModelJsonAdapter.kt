/*
 * Reads and writes CheckImageResponseModel JSON through Moshi, passing the nested object to an
 * adapter obtained from the Moshi instance at construction. fromJson scans the object's keys,
 * keeps the last checkImageResponse value and skips all other keys. It throws if that key never
 * appeared or held null. toJson writes exactly that one key.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CheckImageResponseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CheckImageResponseModel>() {

    /**
     * Pre-encoded name list: selectName returns 0 for checkImageResponse and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("checkImageResponse")
    private val checkImageResponseAdapter: JsonAdapter<CheckImageResponseModel.CheckImageResponse> =
        moshi.adapter(CheckImageResponseModel.CheckImageResponse::class.java, emptySet(), "checkImageResponse")

    override fun fromJson(reader: JsonReader): CheckImageResponseModel {
        reader.beginObject()
        var checkImageResponse: CheckImageResponseModel.CheckImageResponse? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> checkImageResponse = checkImageResponseAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("checkImageResponse", "checkImageResponse", reader)
                -1 -> {
                    // Unmatched names are consumed together with their values, so extra keys never
                    // cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // A missing key raises missingProperty here, which differs from the unexpectedNull raised
        // in the loop for an explicit JSON null.
        return CheckImageResponseModel(
            checkImageResponse = checkImageResponse
                ?: throw Util.missingProperty("checkImageResponse", "checkImageResponse", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CheckImageResponseModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checkImageResponse")
        checkImageResponseAdapter.toJson(writer, value_.checkImageResponse)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CheckImageResponseModel)"
}
