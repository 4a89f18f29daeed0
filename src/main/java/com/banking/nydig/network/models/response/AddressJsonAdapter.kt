/*
 * Converts Address to and from JSON with Moshi, with every field optional. fromJson matches keys
 * against a fixed options table, reads each value through a single nullable String adapter and
 * skips unknown keys. It never rejects an absent or null field. toJson writes all five keys in a
 * fixed order.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AddressJsonAdapter(moshi: Moshi) : JsonAdapter<Address>() {
    /**
     * The order of this list sets the indexes 0 to 4 that the when branches below depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "line1", "city", "stateProvinceRegion", "zipcode",
        "country"
    )

    /**
     * Typed as String?, so a JSON null yields null instead of an error; it is shared by all five
     * fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "line1")

    public override fun fromJson(reader: JsonReader): Address {
        reader.beginObject()
        var line1: String? = null
        var city: String? = null
        var stateProvinceRegion: String? = null
        var zipcode: String? = null
        var country: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, name and value together, so the loop stays aligned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // There is no null check, so an explicit null and an absent key both leave the
                // property null.
                0 -> line1 = nullableStringAdapter.fromJson(reader)
                1 -> city = nullableStringAdapter.fromJson(reader)
                2 -> stateProvinceRegion = nullableStringAdapter.fromJson(reader)
                3 -> zipcode = nullableStringAdapter.fromJson(reader)
                4 -> country = nullableStringAdapter.fromJson(reader)
            }
        }
        // There are no missing-property checks, so an empty object yields an Address with all five
        // parts null.
        reader.endObject()
        return Address(
            line1 = line1,
            city = city,
            stateProvinceRegion = stateProvinceRegion,
            zipcode = zipcode,
            country = country
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Address?) {
        // This adapter refuses a null Address itself, though the fields inside it may be null.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("line1")
        nullableStringAdapter.toJson(writer, value_.line1)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value_.city)
        writer.name("stateProvinceRegion")
        nullableStringAdapter.toJson(writer, value_.stateProvinceRegion)
        writer.name("zipcode")
        nullableStringAdapter.toJson(writer, value_.zipcode)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value_.country)
        writer.endObject()
    }

    public override fun toString(): String {
        return StringBuilder(29).append("GeneratedJsonAdapter(").append("Address")
            .append(')').toString()
    }
}
