/*
 * Reads and writes APXWarnings as a JSON object whose only known field, "warning", holds an array.
 * Each array element goes through whatever APXWarning adapter the Moshi instance resolves. Unknown
 * names are skipped, and if "warning" repeats, the last array wins. The field is required and may
 * not be null. toJson writes only that one field.
 */
package com.banking.bankinglibrary.model.datacontainer.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

class APXWarningsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<APXWarnings>() {
    /**
     * selectName yields 0 for "warning" and -1 otherwise.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("warning")

    private val arrayOfAPXWarningAdapter: JsonAdapter<Array<APXWarning>> =
        moshi.adapter(Types.arrayOf(APXWarning::class.java),
            emptySet(), "warning")

    
    override fun fromJson(reader: JsonReader): APXWarnings {
        reader.beginObject()
        var warning: Array<APXWarning>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null array throws here instead of being treated as missing.
                0 -> warning = arrayOfAPXWarningAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("warning", "warning", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {} warning is never set, so missingProperty is thrown.
        return APXWarnings(
            warning = warning ?: throw Util.missingProperty("warning", "warning", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: APXWarnings?) {
        // Null is rejected; wrap with nullSafe() for nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("warning")
        arrayOfAPXWarningAdapter.toJson(writer, value.warning)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("APXWarnings").append(')')
    }
}
