/*
 * Converts Account objects to and from JSON with Moshi, and treats all seven fields as required
 * and non-null. fromJson matches each object key against a fixed options table, reads the value
 * through a shared String or Double adapter, skips unknown keys, and then checks that every field
 * was seen before it builds the Account. toJson writes the seven keys in a fixed order through the
 * same two adapters. Both adapters are resolved once from the Moshi instance at construction and
 * are reused by every call.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AccountJsonAdapter(moshi: Moshi) : JsonAdapter<Account>() {
    /**
     * The position of each key in this list is the index selectName returns, from 0 for "id" to 6
     * for "assetName", so reordering it without updating the when branches would assign values to
     * the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "created", "status", "balance", "quantity", "assetSymbol", "assetName"
    )

    /**
     * One adapter serves all five string fields, although it is created with the name "id".
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Built for the primitive double type and shared by balance and quantity.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "balance")

    public override fun fromJson(reader: JsonReader): Account {
        reader.beginObject()
        var id: String? = null
        var created: String? = null
        var status: String? = null
        var balance: Double? = null
        var quantity: Double? = null
        var assetSymbol: String? = null
        var assetName: String? = null
        // Keys may arrive in any order; if a key appears twice, the later value overwrites the
        // earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails here at once, while an absent key is only caught
                    // after the loop.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    created = stringAdapter.fromJson(reader)
                    if (created == null) throw Util.unexpectedNull("created", "created", reader)
                }
                2 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) throw Util.unexpectedNull("status", "status", reader)
                }
                3 -> {
                    balance = doubleAdapter.fromJson(reader)
                    if (balance == null) throw Util.unexpectedNull("balance", "balance", reader)
                }
                4 -> {
                    quantity = doubleAdapter.fromJson(reader)
                    if (quantity == null) throw Util.unexpectedNull("quantity", "quantity", reader)
                }
                5 -> {
                    assetSymbol = stringAdapter.fromJson(reader)
                    if (assetSymbol == null) throw Util.unexpectedNull("assetSymbol", "assetSymbol", reader)
                }
                6 -> {
                    assetName = stringAdapter.fromJson(reader)
                    if (assetName == null) throw Util.unexpectedNull("assetName", "assetName", reader)
                }
                -1 -> {
                    // A result of -1 means the key is not in options, so both the name and its
                    // value are consumed to leave the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key that never appeared leaves its local null; the checks run in declaration order,
        // so the first absent field in this order is the one reported.
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (created == null) throw Util.missingProperty("created", "created", reader)
        if (status == null) throw Util.missingProperty("status", "status", reader)
        if (balance == null) throw Util.missingProperty("balance", "balance", reader)
        if (quantity == null) throw Util.missingProperty("quantity", "quantity", reader)
        if (assetSymbol == null) throw Util.missingProperty("assetSymbol", "assetSymbol", reader)
        if (assetName == null) throw Util.missingProperty("assetName", "assetName", reader)

        return Account(
            id = id,
            created = created,
            status = status,
            balance = balance,
            quantity = quantity,
            assetSymbol = assetSymbol,
            assetName = assetName
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Account?) {
        // Nulls are refused here, so a caller that needs to write a null must use the nullSafe
        // wrapper.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("created")
        stringAdapter.toJson(writer, value_.created)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("balance")
        doubleAdapter.toJson(writer, value_.balance)
        writer.name("quantity")
        doubleAdapter.toJson(writer, value_.quantity)
        writer.name("assetSymbol")
        stringAdapter.toJson(writer, value_.assetSymbol)
        writer.name("assetName")
        stringAdapter.toJson(writer, value_.assetName)
        writer.endObject()
    }

    public override fun toString(): String {
        // The capacity 29 is the exact length of "GeneratedJsonAdapter(Account)".
        return StringBuilder(29).append("GeneratedJsonAdapter(").append("Account")
            .append(')').toString()
    }
}
