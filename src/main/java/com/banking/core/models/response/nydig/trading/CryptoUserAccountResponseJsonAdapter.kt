/*
 * Converts CryptoUserAccountResponse to and from JSON with Moshi. fromJson reads one object and
 * passes the results array to a list adapter that Moshi resolves once, when this adapter is built.
 * It skips every other key and throws if results is null or absent. toJson writes back an object
 * holding only the results key.
 */
package com.banking.core.models.response.nydig.trading

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import jsonutil.Util

class CryptoUserAccountResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CryptoUserAccountResponse>() {

    /**
     * selectName matches against these names, returning 0 for results and -1 for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("results")

    private val listOfResultAdapter: JsonAdapter<List<CryptoUserAccountResponse.Result>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                CryptoUserAccountResponse.Result::class.java
            ),
            emptySet(),
            "results"
        )

    override fun fromJson(reader: JsonReader): CryptoUserAccountResponse {
        var resultsValue: List<CryptoUserAccountResponse.Result>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    resultsValue = listOfResultAdapter.fromJson(reader)
                    // A JSON null for results throws here, apart from the missing-key check after
                    // the loop; a repeated results key overwrites the earlier list.
                    resultsValue ?: throw Util.unexpectedNull("results", "results", reader)
                }
                -1 -> run {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only after the whole object is consumed, so a body with no results key fails
        // with missingProperty rather than producing an empty list.
        return CryptoUserAccountResponse(
            resultsValue ?: throw Util.missingProperty("results", "results", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CryptoUserAccountResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        listOfResultAdapter.toJson(writer, value_.results)
        writer.endObject()
    }

    /**
     * Capacity 47 is exactly the built length: 21 for the prefix, 25 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("CryptoUserAccountResponse").append(')')
    }
}
