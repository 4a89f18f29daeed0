/*
 * Converts DeleteSingleRecipientResponseModel to and from JSON with Moshi, reusing a String
 * adapter from the supplied Moshi instance. Reading loops over the object's keys and matches only
 * responseId. A repeated key overwrites the earlier value, and other keys are skipped. After
 * endObject the model is built, throwing if responseId was absent; a JSON null for it throws
 * during the loop instead.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeleteSingleRecipientResponseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeleteSingleRecipientResponseModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("responseId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "responseId")

    override fun fromJson(reader: JsonReader): DeleteSingleRecipientResponseModel {
        reader.beginObject()
        var responseId: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: an object with responseId "a" and an extra key x yields responseId "a",
                // with x skipped.
                0 -> responseId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("responseId", "responseId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return DeleteSingleRecipientResponseModel(
            responseId = responseId ?: throw Util.missingProperty("responseId", "responseId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeleteSingleRecipientResponseModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("responseId")
        stringAdapter.toJson(writer, value_.responseId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeleteSingleRecipientResponseModel)"
}
