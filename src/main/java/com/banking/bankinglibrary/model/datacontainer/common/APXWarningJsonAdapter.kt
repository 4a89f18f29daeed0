/*
 * Converts APXWarning to and from a JSON object holding "code" and "message" strings. Both fields
 * are read through one String adapter, in whatever order they appear. Names outside those two are
 * skipped. Presence of both fields is verified only once endObject has been reached. On output the
 * fields are always written as code, then message.
 */
package com.banking.bankinglibrary.model.datacontainer.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class APXWarningJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<APXWarning>() {
    /**
     * Index 0 matches "code" and 1 matches "message"; the branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

    /**
     * Shared by both fields for reading and writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "code")

    
    override fun fromJson(reader: JsonReader): APXWarning {
        reader.beginObject()
        var code: String? = null
        var message: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("code", "code", reader)
                // An explicit JSON null for code or message fails here rather than counting as
                // missing.
                1 -> message = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("message", "message", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Input {"message":"m"} leaves code null, so missingProperty is thrown for "code".
        return APXWarning(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: APXWarning?) {
        // Null input is refused; use nullSafe() for nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("APXWarning").append(')')
    }
}
