/*
 * Converts JSON date strings to Date and back for Moshi. Reading uses the fixed pattern
 * "yyyy-MM-ddHH:mm:ss.SSS" when Utils.overrideFlag is set and ISO 8601 otherwise, while writing
 * always emits ISO 8601.
 */
package com.banking.bankinglibrary.network

import com.banking.bankinglibrary.utils.Utils
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.google.gson.internal.bind.util.ISO8601Utils as IsoDates

class MoshiDateAdapter : JsonAdapter<Date>() {

    private val dateFormat = SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS", Locale.getDefault())


    @FromJson
    override fun fromJson(reader: JsonReader): Date? {
        // A JSON null is consumed and returned as null without trying either parser.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<Date>()
        return try {
            if (Utils.overrideFlag) {
                dateFormat.parse(reader.nextString())
            } else {
                IsoDates.parse(reader.nextString(), ParsePosition(0))
            }
        } catch (e: Exception) {
            // Any parse failure yields null instead of throwing, so a malformed date reads the
            // same as a missing one.
            null
        }

    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Date?) {
        value?.let { writer.value(IsoDates.format(it)) } ?: writer.nullValue()
    }


}
