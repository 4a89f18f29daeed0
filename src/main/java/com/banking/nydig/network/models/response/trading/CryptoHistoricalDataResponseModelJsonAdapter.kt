/*
 * Converts a CryptoHistoricalDataResponseModel to and from JSON with Moshi, with all three
 * properties required. fromJson matches keys by index against the options table, reads both prices
 * through one double adapter and reads the percentage through a String adapter. Unknown keys are
 * skipped. After the object ends, any property that never appeared causes Util.missingProperty to
 * throw. toJson writes the three keys in table order.
 */
package com.banking.nydig.network.models.response.trading

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CryptoHistoricalDataResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<CryptoHistoricalDataResponseModel>() {
    /**
     * Index 0 is currentPrice, 1 is oldPrice and 2 is variationPercentage, matching the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("currentPrice", "oldPrice",
            "variationPercentage")

    /**
     * One double adapter is shared by currentPrice and oldPrice.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
            emptySet(), "currentPrice")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "variationPercentage")

    /**
     * The capacity 55 is 21 characters for the prefix and opening parenthesis, 33 for the model
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(")
        append("CryptoHistoricalDataResponseModel")
        append(')')
    }

    override fun fromJson(reader: JsonReader): CryptoHistoricalDataResponseModel {
        // Null here means the key has not been seen yet; the model itself accepts no null values.
        var currentPrice: Double? = null
        var oldPrice: Double? = null
        var variationPercentage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null result for any of the three keys throws through Util.unexpectedNull, with
                // both the property name and the JSON key.
                0 -> currentPrice = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("currentPrice", "currentPrice", reader)
                1 -> oldPrice = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("oldPrice", "oldPrice", reader)
                2 -> variationPercentage = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("variationPercentage", "variationPercentage", reader)
                -1 -> {
                    // An unknown key and its whole value are skipped so the reader stays lined up
                    // for the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"currentPrice":1.0,"oldPrice":2.0} is read without error until this point,
        // then fails because variationPercentage never appeared.
        return CryptoHistoricalDataResponseModel(
                currentPrice = currentPrice ?: throw Util.missingProperty("currentPrice",
                        "currentPrice", reader),
                oldPrice = oldPrice ?: throw Util.missingProperty("oldPrice", "oldPrice", reader),
                variationPercentage = variationPercentage
                        ?: throw Util.missingProperty("variationPercentage", "variationPercentage",
                                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CryptoHistoricalDataResponseModel?) {
        // A null model is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written with the same spelling and order as the options table, so output from
        // toJson can be read back by fromJson.
        writer.beginObject()
        writer.name("currentPrice")
        doubleAdapter.toJson(writer, value_.currentPrice)
        writer.name("oldPrice")
        doubleAdapter.toJson(writer, value_.oldPrice)
        writer.name("variationPercentage")
        stringAdapter.toJson(writer, value_.variationPercentage)
        writer.endObject()
    }
}
