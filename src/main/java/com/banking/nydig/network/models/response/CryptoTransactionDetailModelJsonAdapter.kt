/*
 * Converts between JSON objects and CryptoTransactionDetailModel values for Moshi. fromJson
 * collects each known key into a nullable local. It hands the nested receipt and receiptInfo
 * objects to adapters obtained from the same Moshi instance, and builds the model once the object
 * ends. Only settled and transactionReceiptId may be null or absent; every other key must be
 * present and non-null. toJson writes all ten keys in a fixed order.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class CryptoTransactionDetailModelJsonAdapter(moshi: Moshi) : JsonAdapter<CryptoTransactionDetailModel>() {
    /**
     * The position of each name in this list is its branch number in fromJson, so names and
     * branches must stay aligned.
     */
    private val options = JsonReader.Options.of("id", "created", "settled", "symbol",
        "quantity", "price", "side", "receipt", "receiptInfo", "transactionReceiptId"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * This is kept apart from stringAdapter because its result may be null; it feeds only the two
     * optional fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "settled")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType, emptySet(),
        "quantity")

    /**
     * The nested-object adapters come from the Moshi instance passed in, so whatever adapters it
     * has registered for these types are the ones used.
     */
    private val cryptoTransactionReceiptAdapter: JsonAdapter<CryptoTransactionReceipt> =
        moshi.adapter(CryptoTransactionReceipt::class.java, emptySet(),
        "receipt")

    private val cryptoTransactionReceiptInfoAdapter: JsonAdapter<CryptoTransactionReceiptInfo> =
        moshi.adapter(CryptoTransactionReceiptInfo::class.java, emptySet(),
            "receiptInfo")

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("CryptoTransactionDetailModel").append(')')
    }

    /**
     * A repeated key overwrites the earlier value. An unlisted key is skipped along with its whole
     * value, whether that value is nested or not.
     */
    override fun fromJson(reader: JsonReader): CryptoTransactionDetailModel {
        var id: String? = null
        var created: String? = null
        var settled: String? = null
        var symbol: String? = null
        var quantity: Double? = null
        var price: Double? = null
        var side: String? = null
        var receipt: CryptoTransactionReceipt? = null
        var receiptInfo: CryptoTransactionReceiptInfo? = null
        var transactionReceiptId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> created = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("created", "created", reader)
                // There is no null check here, so a JSON null and a missing key both leave settled
                // null.
                2 -> settled = nullableStringAdapter.fromJson(reader)
                3 -> symbol = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("symbol", "symbol", reader)
                4 -> quantity = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("quantity", "quantity", reader)
                5 -> price = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("price", "price", reader)
                6 -> side = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("side", "side", reader)
                // The nested object is consumed entirely by its own adapter, which leaves the
                // reader at the next key of this object.
                7 -> receipt = cryptoTransactionReceiptAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("receipt", "receipt", reader)
                8 -> receiptInfo = cryptoTransactionReceiptInfoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("receiptInfo", "receiptInfo",
                                reader)
                9 -> transactionReceiptId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in argument order, so the first missing one is the one
        // reported. settled and transactionReceiptId pass through as null when absent.
        return CryptoTransactionDetailModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                created = created ?: throw Util.missingProperty("created", "created",
                        reader),
                settled = settled,
                symbol = symbol ?: throw Util.missingProperty("symbol", "symbol", reader),
                quantity = quantity ?: throw Util.missingProperty("quantity", "quantity",
                        reader),
                price = price ?: throw Util.missingProperty("price", "price", reader),
                side = side ?: throw Util.missingProperty("side", "side", reader),
                receipt = receipt ?: throw Util.missingProperty("receipt", "receipt",
                        reader),
                receiptInfo = receiptInfo ?: throw Util.missingProperty("receiptInfo",
                        "receiptInfo", reader),
                transactionReceiptId = transactionReceiptId
        )
    }

    /**
     * The optional fields are always passed to the writer. When one is null, whether its key
     * appears with a JSON null or is dropped depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: CryptoTransactionDetailModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("created")
        stringAdapter.toJson(writer, value.created)
        writer.name("settled")
        nullableStringAdapter.toJson(writer, value.settled)
        writer.name("symbol")
        stringAdapter.toJson(writer, value.symbol)
        writer.name("quantity")
        doubleAdapter.toJson(writer, value.quantity)
        writer.name("price")
        doubleAdapter.toJson(writer, value.price)
        writer.name("side")
        stringAdapter.toJson(writer, value.side)
        writer.name("receipt")
        cryptoTransactionReceiptAdapter.toJson(writer, value.receipt)
        writer.name("receiptInfo")
        cryptoTransactionReceiptInfoAdapter.toJson(writer, value.receiptInfo)
        writer.name("transactionReceiptId")
        nullableStringAdapter.toJson(writer, value.transactionReceiptId)
        writer.endObject()
    }
}
