/*
 * Converts a CryptoUserAccountResponseModel to and from JSON with Moshi. The object has one
 * required key, results, which is read and written through a List adapter for the nested Result
 * type. Other keys are skipped when reading. A null results value or a missing results key both
 * throw.
 */
package com.banking.nydig.network.models.response.trading

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CryptoUserAccountResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<CryptoUserAccountResponseModel>() {
    /**
     * Only one name is listed, so selectName returns 0 for "results" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("results")

    /**
     * Types.newParameterizedType keeps Result as the element type, so Moshi can use the Result
     * adapter for each entry in the list.
     */
    private val listOfResultAdapter: JsonAdapter<List<CryptoUserAccountResponseModel.Result>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CryptoUserAccountResponseModel.Result::class.java), emptySet(), "results")

    /**
     * The capacity 52 is 21 characters for the prefix and opening parenthesis, 30 for the model
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(")
        append("CryptoUserAccountResponseModel")
        append(')')
    }

    override fun fromJson(reader: JsonReader): CryptoUserAccountResponseModel {
        var results: List<CryptoUserAccountResponseModel.Result>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here, while an empty array is accepted and gives an empty
                // list.
                0 -> results = listOfResultAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("results", "results", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with no results key, such as {}, reaches this point with results still null
        // and throws through Util.missingProperty.
        return CryptoUserAccountResponseModel(
                results = results ?: throw Util.missingProperty("results", "results", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CryptoUserAccountResponseModel?) {
        // A null model is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The single results key is written with the same spelling fromJson expects.
        writer.beginObject()
        writer.name("results")
        listOfResultAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}
