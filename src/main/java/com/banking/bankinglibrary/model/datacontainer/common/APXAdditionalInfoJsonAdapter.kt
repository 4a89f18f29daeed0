/*
 * Reads and writes APXAdditionalInfo as a JSON object with a single "entry" array. Each array
 * element is handed to the Entry adapter that the Moshi instance supplies. fromJson walks the
 * object's names once and keeps the last "entry" value if the name repeats. It skips unknown names
 * and builds the result only after endObject. toJson always writes exactly the one "entry" field.
 */
package com.banking.bankinglibrary.model.datacontainer.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

class APXAdditionalInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<APXAdditionalInfo>() {
    /**
     * selectName returns 0 for "entry" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("entry")

    private val arrayOfEntryAdapter: JsonAdapter<Array<APXAdditionalInfo.Entry>> =
        moshi.adapter(Types.arrayOf(APXAdditionalInfo.Entry::class.java),
            emptySet(), "entry")

    
    override fun fromJson(reader: JsonReader): APXAdditionalInfo {
        reader.beginObject()
        var entry: Array<APXAdditionalInfo.Entry>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws at once instead of being treated as an absent field.
                0 -> entry = arrayOfEntryAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("entry", "entry", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input {} the loop never sets entry, so missingProperty is thrown here.
        return APXAdditionalInfo(
            entry = entry ?: throw Util.missingProperty("entry", "entry", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: APXAdditionalInfo?) {
        // Null is rejected; callers that write nullable values must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("entry")
        arrayOfEntryAdapter.toJson(writer, value.entry)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("APXAdditionalInfo").append(')')
    }
}
