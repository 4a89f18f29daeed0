/*
 * Converts CryptoTransactionPendingModel to and from a JSON object with Moshi, delegating each
 * field to a per-type adapter fetched from the Moshi instance at construction. fromJson reads
 * names in any order into nullable locals and matches them by index against a fixed options table.
 * It builds the model only after the object closes, throwing if any of the thirteen fields was an
 * explicit null or absent. toJson writes all thirteen fields in constructor order. The options
 * list, the when indices, the constructor call and toJson must all be edited together when a field
 * changes.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class CryptoTransactionPendingModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CryptoTransactionPendingModel>() {

    /**
     * A name's position in this list is the index selectName returns. For example, "timeToLive" is
     * 6 and "notional" is 12, so reordering this list without renumbering the when branches would
     * store values in the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "userId", "accountId", "side", "created", "expiration",
            "timeToLive", "status", "symbol", "quantity", "price", "receipt", "notional")

    /**
     * One String adapter serves all eight string fields. The last argument only names the field
     * for Moshi's diagnostics and does not restrict which fields the adapter is used for.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Asking for the primitive int class yields Moshi's built-in int adapter. The !! holds because
     * Int always has a primitive type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "timeToLive")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "quantity")
    /**
     * The receipt and notional adapters are resolved from this same Moshi instance, so both of
     * those types must be adaptable by it when this adapter is constructed.
     */
    private val cryptoTransactionReceiptAdapter: JsonAdapter<CryptoTransactionReceipt> = moshi.adapter(CryptoTransactionReceipt::class.java, emptySet(), "receipt")
    private val currencyAmountAdapter: JsonAdapter<CurrencyAmount> = moshi.adapter(CurrencyAmount::class.java, emptySet(), "notional")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"CryptoTransactionPendingModel"})"
    }

    /**
     * Each field starts as a null local so that, after the loop, a field that never appeared can
     * be told apart from one that was read.
     */
    override fun fromJson(reader: JsonReader): CryptoTransactionPendingModel {
        var id: String? = null
        var userId: String? = null
        var accountId: String? = null
        var side: String? = null
        var created: String? = null
        var expiration: String? = null
        var timeToLive: Int? = null
        var status: String? = null
        var symbol: String? = null
        var quantity: Double? = null
        var price: Double? = null
        var receipt: CryptoTransactionReceipt? = null
        var notional: CurrencyAmount? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next name against options and returns its index, or -1 for a
            // name not in the table.
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here with unexpectedNull, which is a different
                // error from the missingProperty thrown later for an absent key. If a key repeats,
                // the later value overwrites the earlier one.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> userId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("userId", "userId", reader)
                2 -> accountId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accountId", "accountId", reader)
                3 -> side = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("side", "side", reader)
                4 -> created = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("created", "created", reader)
                5 -> expiration = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("expiration", "expiration", reader)
                // Reading through the int adapter means a value that is not a whole number makes
                // the read throw instead of being truncated.
                6 -> timeToLive = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("timeToLive", "timeToLive", reader)
                7 -> status = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)
                8 -> symbol = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("symbol", "symbol", reader)
                9 -> quantity = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("quantity", "quantity", reader)
                10 -> price = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("price", "price", reader)
                11 -> receipt = cryptoTransactionReceiptAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("receipt", "receipt", reader)
                12 -> notional = currencyAmountAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("notional", "notional", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped to leave the reader positioned
                    // at the next name. skipValue consumes a nested object or array whole.
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the required-field checks, so a missing field is reported
        // only after every key has been consumed.
        reader.endObject()
        // Any field absent from the JSON still holds null here and throws missingProperty. For
        // example, an object without "receipt" parses every other key and then fails at this
        // point.
        return CryptoTransactionPendingModel(
            id = id
                ?: throw Util.missingProperty("id", "id", reader),
            userId = userId
                ?: throw Util.missingProperty("userId", "userId", reader),
            accountId = accountId
                ?: throw Util.missingProperty("accountId", "accountId", reader),
            side = side
                ?: throw Util.missingProperty("side", "side", reader),
            created = created
                ?: throw Util.missingProperty("created", "created", reader),
            expiration = expiration
                ?: throw Util.missingProperty("expiration", "expiration", reader),
            timeToLive = timeToLive
                ?: throw Util.missingProperty("timeToLive", "timeToLive", reader),
            status = status
                ?: throw Util.missingProperty("status", "status", reader),
            symbol = symbol
                ?: throw Util.missingProperty("symbol", "symbol", reader),
            quantity = quantity
                ?: throw Util.missingProperty("quantity", "quantity", reader),
            price = price
                ?: throw Util.missingProperty("price", "price", reader),
            receipt = receipt
                ?: throw Util.missingProperty("receipt", "receipt", reader),
            notional = notional
                ?: throw Util.missingProperty("notional", "notional", reader)
        )
    }


    /**
     * Null models are refused outright, so a caller that needs to write null must wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: CryptoTransactionPendingModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name is written immediately before its value is delegated to the matching adapter,
        // keeping the writer's name/value pairs in step.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("accountId")
        stringAdapter.toJson(writer, value_.accountId)
        writer.name("side")
        stringAdapter.toJson(writer, value_.side)
        writer.name("created")
        stringAdapter.toJson(writer, value_.created)
        writer.name("expiration")
        stringAdapter.toJson(writer, value_.expiration)
        writer.name("timeToLive")
        intAdapter.toJson(writer, value_.timeToLive)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("symbol")
        stringAdapter.toJson(writer, value_.symbol)
        writer.name("quantity")
        doubleAdapter.toJson(writer, value_.quantity)
        writer.name("price")
        doubleAdapter.toJson(writer, value_.price)
        writer.name("receipt")
        cryptoTransactionReceiptAdapter.toJson(writer, value_.receipt)
        writer.name("notional")
        currencyAmountAdapter.toJson(writer, value_.notional)
        writer.endObject()
    }
}
