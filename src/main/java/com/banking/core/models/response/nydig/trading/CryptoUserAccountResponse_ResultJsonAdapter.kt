/*
 * Converts one account result object to and from JSON with Moshi, using one String adapter for
 * five fields and a primitive long adapter for balance and quantity. fromJson records each known
 * key in a nullable local and skips unknown keys. It builds the Result only after the object ends,
 * throwing when any value is null or missing. toJson writes all seven keys in a fixed order.
 */
package com.banking.core.models.response.nydig.trading

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import jsonutil.Util

class CryptoUserAccountResponse_ResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CryptoUserAccountResponse.Result>() {

    /**
     * This order fixes selectName's indices, with id at 0, created at 1 and so on up to assetName
     * at 6; the when branches below depend on it, so reordering here without them would store
     * values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "created", "status", "balance", "quantity", "assetSymbol", "assetName"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )

    /**
     * Built for the primitive long type and shared by balance and quantity; the name argument only
     * labels this lookup.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!, emptySet(), "balance"
    )

    override fun fromJson(reader: JsonReader): CryptoUserAccountResponse.Result {
        // Null means the key has not been seen yet, so a balance of 0 in the JSON is still told
        // apart from an absent key.
        var idValue: String? = null
        var createdValue: String? = null
        var statusValue: String? = null
        var balanceValue: Long? = null
        var quantityValue: Long? = null
        var assetSymbolValue: String? = null
        var assetNameValue: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    idValue = stringAdapter.fromJson(reader)
                    idValue ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    createdValue = stringAdapter.fromJson(reader)
                    createdValue ?: throw Util.unexpectedNull("created", "created", reader)
                }
                2 -> {
                    statusValue = stringAdapter.fromJson(reader)
                    statusValue ?: throw Util.unexpectedNull("status", "status", reader)
                }
                3 -> {
                    // For example {"balance": 1500} selects index 3, reads 1500 as a Long and
                    // stores it here; a JSON null in its place throws unexpectedNull instead.
                    balanceValue = longAdapter.fromJson(reader)
                    balanceValue ?: throw Util.unexpectedNull("balance", "balance", reader)
                }
                4 -> {
                    quantityValue = longAdapter.fromJson(reader)
                    quantityValue ?: throw Util.unexpectedNull("quantity", "quantity", reader)
                }
                5 -> {
                    assetSymbolValue = stringAdapter.fromJson(reader)
                    assetSymbolValue ?: throw Util.unexpectedNull("assetSymbol", "assetSymbol", reader)
                }
                6 -> {
                    assetNameValue = stringAdapter.fromJson(reader)
                    assetNameValue ?: throw Util.unexpectedNull("assetName", "assetName", reader)
                }
                -1 -> run {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Arguments are evaluated in constructor order, so when several keys are absent the error
        // names the first of them; with id and status both missing, it reports id.
        return CryptoUserAccountResponse.Result(
            idValue ?: throw Util.missingProperty("id", "id", reader),
            createdValue ?: throw Util.missingProperty("created", "created", reader),
            statusValue ?: throw Util.missingProperty("status", "status", reader),
            balanceValue ?: throw Util.missingProperty("balance", "balance", reader),
            quantityValue ?: throw Util.missingProperty("quantity", "quantity", reader),
            assetSymbolValue ?: throw Util.missingProperty("assetSymbol", "assetSymbol", reader),
            assetNameValue ?: throw Util.missingProperty("assetName", "assetName", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CryptoUserAccountResponse.Result?) {
        // Callers must pass a non-null value or wrap this adapter with nullSafe, which writes JSON
        // null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("created")
        stringAdapter.toJson(writer, value_.created)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("balance")
        longAdapter.toJson(writer, value_.balance)
        writer.name("quantity")
        longAdapter.toJson(writer, value_.quantity)
        writer.name("assetSymbol")
        stringAdapter.toJson(writer, value_.assetSymbol)
        writer.name("assetName")
        stringAdapter.toJson(writer, value_.assetName)
        writer.endObject()
    }

    /**
     * Capacity 54 equals the built length: 21 for the prefix, 32 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("CryptoUserAccountResponse.Result").append(')')
    }
}
