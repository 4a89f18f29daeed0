/*
 * Converts CryptoTransactionReceipt to and from JSON with Moshi. fromJson reads the object key by
 * key into nullable locals and then requires subtotal, fee and total while leaving feesPercentage
 * optional. toJson writes the same four keys in fixed order. Unknown keys are skipped, so the
 * object can carry extra fields.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NullableBooleanElvis", "unused")
class CryptoTransactionReceiptJsonAdapter(moshi: Moshi) :
    JsonAdapter<CryptoTransactionReceipt>() {

    /**
     * fromJson branches on the index of each key in this list, so its order must match the when
     * cases.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "subtotal",
        "fee",
        "total",
        "feesPercentage"
    )

    /**
     * A single adapter serves subtotal, fee and total, since all three are required doubles.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.java,
        emptySet(),
        "subtotal"
    )

    /**
     * javaObjectType asks for the boxed Double, so a JSON null can come back as null for
     * feesPercentage.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "feesPercentage"
    )

    override fun fromJson(reader: JsonReader): CryptoTransactionReceipt {
        var subtotal: Double? = null
        var fee: Double? = null
        var total: Double? = null
        var feesPercentage: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required amount throws straight away, naming the key.
                0 -> subtotal = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "subtotal",
                    "subtotal",
                    reader
                )

                1 -> fee = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "fee",
                    "fee",
                    reader
                )

                2 -> total = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "total",
                    "total",
                    reader
                )

                // feesPercentage stays null when the value is null or the key is absent.
                3 -> feesPercentage = nullableDoubleAdapter.fromJson(reader)

                -1 -> {
                    // Unrecognised keys and their values, including nested ones, are consumed so
                    // that reading can continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required amounts never seen fail here. For example, {"subtotal":10.0,"fee":1.0} throws
        // missingProperty for total.
        return CryptoTransactionReceipt(
            subtotal = subtotal ?: throw Util.missingProperty(
                "subtotal",
                "subtotal",
                reader
            ),
            fee = fee ?: throw Util.missingProperty("fee", "fee", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader),
            feesPercentage = feesPercentage
        )
    }

    override fun toJson(writer: JsonWriter, value: CryptoTransactionReceipt?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subtotal")
        doubleAdapter.toJson(writer, value.subtotal)
        writer.name("fee")
        doubleAdapter.toJson(writer, value.fee)
        writer.name("total")
        doubleAdapter.toJson(writer, value.total)
        writer.name("feesPercentage")
        // When feesPercentage is null, writing the pair depends on the writer's serializeNulls
        // setting.
        nullableDoubleAdapter.toJson(writer, value.feesPercentage)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(46) {
            append("GeneratedJsonAdapter(CryptoTransactionReceipt)")
        }
    }
}
