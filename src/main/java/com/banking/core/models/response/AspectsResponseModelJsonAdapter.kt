/*
 * Converts AspectsResponseModel to and from JSON with Moshi, matching names against a one-entry
 * options table and delegating the list to an adapter Moshi supplies. The model is built only
 * after the object closes, and writing emits the single aspects field.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class AspectsResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<AspectsResponseModel>() {
    /**
     * selectName returns 0 for "aspects" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("aspects")

    private val listOfAspectModelAdapter: JsonAdapter<List<AspectsResponseModel.AspectModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AspectsResponseModel.AspectModel::class.java), emptySet(), "aspects")

    override fun fromJson(reader: JsonReader): AspectsResponseModel {
        var aspects: List<AspectsResponseModel.AspectModel>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown property: skip its name and value.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null value fails at once; a repeated key overwrites the earlier
                // list.
                0 -> aspects = listOfAspectModelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("aspects", "aspects", reader)
            }
        }
        reader.endObject()

        // A missing key leaves aspects null, so {} throws missingProperty while {"aspects":[]}
        // yields an empty list.
        return aspects?.let {
            AspectsResponseModel(
                aspects = it
            )
        } ?: throw Util.missingProperty("aspects", "aspects", reader)
    }

    override fun toJson(writer: JsonWriter, value_: AspectsResponseModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("aspects")
        listOfAspectModelAdapter.toJson(writer, value_.aspects)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AspectsResponseModel)"
}
