/*
 * Reads and writes APXEmail as a JSON object with two required string keys, id and address, using
 * one shared String adapter. fromJson skips unknown keys. It fails at once on a JSON null value,
 * and after the object ends it fails on any missing key. toJson writes id first and then address.
 */
package com.banking.bankinglibrary.model.datacontainer.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class APXEmailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APXEmail>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "address")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    /**
     * 30 is the exact result length: 21 characters for the prefix, 8 for "APXEmail" and 1 for ")".
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("APXEmail").append(')')
    }

    override fun fromJson(reader: JsonReader): APXEmail {
        var id: String? = null
        var address: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null cannot fill a non-null property, so Util.unexpectedNull reports the
                // property name and the reader's current position.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                    "id", reader)
                1 -> address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
                    "address", reader)
            }
        }
        reader.endObject()
        // Absence is only checked after endObject, so a repeated key is accepted and its last
        // value wins.
        return APXEmail(id = id ?: throw Util.missingProperty("id", "id", reader),
                address = address ?: throw Util.missingProperty("address", "address", reader))
    }

    override fun toJson(writer: JsonWriter, value_: APXEmail?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("address")
        stringAdapter.toJson(writer, value_.address)
        writer.endObject()
    }
}
