/*
 * Moshi adapter mapping DepositSlipImageResponseModel to a JSON object whose only recognized key
 * is checkImageResponse, the name set by its Json annotation. The nested object is handled by an
 * adapter fetched from Moshi, so its own key renaming applies there. Reading skips other keys,
 * keeps the last match and throws if the key is missing or null. Writing emits that key alone.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DepositSlipImageResponseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DepositSlipImageResponseModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("checkImageResponse")
    private val depositSlipImageResponseAdapter: JsonAdapter<DepositSlipImageResponseModel.DepositSlipImageResponse> =
        moshi.adapter(DepositSlipImageResponseModel.DepositSlipImageResponse::class.java, emptySet(), "depositSlipImageResponse")

    override fun fromJson(reader: JsonReader): DepositSlipImageResponseModel {
        reader.beginObject()
        var depositSlipImageResponse: DepositSlipImageResponseModel.DepositSlipImageResponse? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> depositSlipImageResponse = depositSlipImageResponseAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("depositSlipImageResponse", "checkImageResponse", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return DepositSlipImageResponseModel(
            depositSlipImageResponse = depositSlipImageResponse
                ?: throw Util.missingProperty("depositSlipImageResponse", "checkImageResponse", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DepositSlipImageResponseModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Writes the JSON key, not the property name, so the output parses back through fromJson.
        writer.name("checkImageResponse")
        depositSlipImageResponseAdapter.toJson(writer, value_.depositSlipImageResponse)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DepositSlipImageResponseModel)"
}
