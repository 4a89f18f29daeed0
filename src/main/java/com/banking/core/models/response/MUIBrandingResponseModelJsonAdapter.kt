/*
 * Converts a MUIBrandingResponseModel to and from a JSON object through Moshi. fromJson reads the
 * six keys in any order, sets each one through a sub-adapter chosen by the key's index in options,
 * and leaves missing keys null. toJson always writes all six keys in one fixed order. The string,
 * logos, locale-array and themes adapters are resolved once from the Moshi instance passed to the
 * constructor. Each model field goes through the adapter that matches its declared type.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("UNCHECKED_CAST")
class MUIBrandingResponseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MUIBrandingResponseModel>() {
    /**
     * The index of each name here is the branch number in fromJson: 0 is id and 5 is themes. Both
     * lists must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "institutionId",
            "logos", "locales", "themes")

    /**
     * This one adapter is shared by id, name and institutionId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableLogosAdapter: JsonAdapter<MUIBrandingResponseModel.Logos?> =
            moshi.adapter(MUIBrandingResponseModel.Logos::class.java, emptySet(), "logos")

    /**
     * Types.arrayOf builds the Array<String> type, so Moshi returns an array adapter that maps a
     * JSON array of strings to Array<String>.
     */
    private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>?> =
            moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "locales")

    private val nullableColorSchemesAdapter: JsonAdapter<MUIBrandingResponseModel.ColorSchemes?> =
            moshi.adapter(MUIBrandingResponseModel.ColorSchemes::class.java, emptySet(), "themes")

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("MUIBrandingResponseModel").append(')') }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): MUIBrandingResponseModel {
        var id: String? = null
        var name: String? = null
        var institutionId: String? = null
        var logos: MUIBrandingResponseModel.Logos? = null
        var locales: Array<String>? = null
        var themes: MUIBrandingResponseModel.ColorSchemes? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key outside options gives -1 and its value is skipped. A repeated key keeps its
            // last value.
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)

                1 -> name = nullableStringAdapter.fromJson(reader)

                2 -> institutionId = nullableStringAdapter.fromJson(reader)

                3 -> logos = nullableLogosAdapter.fromJson(reader)

                4 -> locales = nullableArrayOfStringAdapter.fromJson(reader)

                5 -> themes = nullableColorSchemesAdapter.fromJson(reader)

                -1 -> {
                    // Skipping only the value would leave the name unread. Both calls move the
                    // reader past the whole unknown pair.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace and leaves the reader after this object.
        reader.endObject()
        return MUIBrandingResponseModel(
                id = id,
                name = name,
                institutionId = institutionId,
                logos = logos,
                locales = locales,
                themes = themes
        )
    }

    override fun toJson(writer: JsonWriter, value_: MUIBrandingResponseModel?) {
        // A null model throws. Writing a null needs the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in this fixed order. Null values are still handed to their
        // sub-adapters.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("institutionId")
        nullableStringAdapter.toJson(writer, value_.institutionId)
        writer.name("logos")
        nullableLogosAdapter.toJson(writer, value_.logos)
        writer.name("locales")
        nullableArrayOfStringAdapter.toJson(writer, value_.locales)
        writer.name("themes")
        nullableColorSchemesAdapter.toJson(writer, value_.themes)
        writer.endObject()
    }
}
