/*
 * Converts one APXAdditionalInfo.Entry to and from a JSON object with "key" and "value" fields.
 * The key goes through Moshi's String adapter. The value goes through the adapter for Any, so
 * objects, arrays, strings, numbers and booleans are all accepted there. Both fields are required
 * and neither may be JSON null. They may arrive in either order, and unknown names are skipped
 * without affecting the result.
 */
package com.banking.bankinglibrary.model.datacontainer.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class APXAdditionalInfo_EntryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<APXAdditionalInfo.Entry>() {
    /**
     * selectName returns 0 for "key", 1 for "value" and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "key")

    private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java,
            emptySet(), "value")

    
    override fun fromJson(reader: JsonReader): APXAdditionalInfo.Entry {
        reader.beginObject()
        var key: String? = null
        var value: Any? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> key = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("key", "key", reader)
                // A JSON null value throws here, so an Entry never holds null even though its type
                // is Any.
                1 -> value = anyAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only after the whole object is read; for {"key":"a"} value
        // is still null, so missingProperty is thrown for it.
        return APXAdditionalInfo.Entry(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: APXAdditionalInfo.Entry?) {
        // Null is rejected; wrap with nullSafe() to write nullable entries.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.name("value")
        anyAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("APXAdditionalInfo.Entry").append(')')
    }
}
