/*
 * Converts CryptoTransactionReceiptInfo to and from a JSON object with Moshi. fromJson matches
 * each key to an index in options, hands the value to a typed adapter, and collects the results in
 * nullable locals. Required fields are checked only after the whole object is read. toJson writes
 * all four keys in a fixed order.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NullableBooleanElvis", "unused")
class CryptoTransactionReceiptInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<CryptoTransactionReceiptInfo>() {

    /**
     * The position of each key here is the index selectName returns in fromJson, so reordering the
     * keys means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "source",
        "address",
        "phone"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    private val addressAdapter: JsonAdapter<Address> = moshi.adapter(
        Address::class.java,
        emptySet(),
        "address"
    )

    /**
     * Phone uses the same String type as the other fields, but through its own adapter, because a
     * null result is kept rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "phone"
    )

    override fun fromJson(reader: JsonReader): CryptoTransactionReceiptInfo {
        var name: String? = null
        var source: String? = null
        var address: Address? = null
        var phone: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key throws at once and names that key. A
                // key that is absent is caught later, when the object is built.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "name",
                    reader
                )

                1 -> source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "source",
                    "source",
                    reader
                )

                2 -> address = addressAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "address",
                    "address",
                    reader
                )

                // A phone that is null or absent leaves phone as null without any error.
                3 -> phone = nullableStringAdapter.fromJson(reader)

                -1 -> {
                    // -1 means the key is not in options. Both the name and the value are skipped,
                    // so extra server fields don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any required field still null fails here. For example, {"name":"A","source":"B"} throws
        // missingProperty for address.
        return CryptoTransactionReceiptInfo(
            name = name ?: throw  Util.missingProperty("name", "name", reader),
            source = source ?: throw Util.missingProperty("source", "source", reader),
            address = address ?: throw Util.missingProperty("address", "address", reader),
            phone = phone
        )
    }

    override fun toJson(writer: JsonWriter, value: CryptoTransactionReceiptInfo?) {
        if (value == null) {
            // The adapter only writes non-null values. A nullable value needs a nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("source")
        stringAdapter.toJson(writer, value.source)
        writer.name("address")
        addressAdapter.toJson(writer, value.address)
        // The phone key is always named, but with a null phone, whether the pair appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value.phone)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(50) {
            append("GeneratedJsonAdapter(CryptoTransactionReceiptInfo)")
        }
    }
}
