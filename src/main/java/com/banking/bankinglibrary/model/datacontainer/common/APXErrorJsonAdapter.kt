/*
 * Maps APXError to and from a JSON object with "code" and "message" string fields, using one
 * shared String adapter for both. fromJson accepts the two fields in either order and skips
 * unrecognized names. It checks for missing fields only after the whole object is read. toJson
 * writes code first, then message, and refuses a null value.
 */
package com.banking.bankinglibrary.model.datacontainer.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class APXErrorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<APXError>() {
    /**
     * Option index 0 is "code" and 1 is "message"; the when branches rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

    /**
     * This single String adapter decodes and encodes both code and message.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "code")

    
    override fun fromJson(reader: JsonReader): APXError {
        reader.beginObject()
        var code: String? = null
        var message: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("code", "code", reader)
                // A JSON null for either field throws immediately instead of leaving it unset.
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
        // With input {"code":"E1"}, message is still null here, so missingProperty is thrown for
        // "message".
        return APXError(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: APXError?) {
        // Null is rejected; callers writing nullable values must use nullSafe().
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

    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("APXError").append(')')
    }
}
