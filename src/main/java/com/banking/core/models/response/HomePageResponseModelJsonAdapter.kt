/*
 * Converts HomePageResponseModel to and from JSON by streaming. fromJson reads each known key into
 * a nullable local and builds the model only after the object closes with all six present. toJson
 * writes the same six keys in a fixed order. One shared adapter handles the four string fields,
 * and the header and the widget list are handled by adapters fetched from the Moshi instance at
 * construction.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Json Adapter for [HomePageResponseModel], as generated for the
 * ‘@JsonClass(generateAdapter = true)’ annotation, so that no adapter is created reflectively at runtime.
 */
class HomePageResponseModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HomePageResponseModel>() {

    /**
     * The position of each name here is the number selectName returns in fromJson, so reordering
     * this list means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "type", "experienceId", "header", "widgets"
    )

    /**
     * The last argument only names the property in error messages; the same adapter serves all
     * four string fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )

    private val homePageHeaderModelAdapter: JsonAdapter<HomePageResponseModel.HomePageHeaderModel> = moshi.adapter(
        HomePageResponseModel.HomePageHeaderModel::class.java, emptySet(), "header"
    )

    /**
     * The List<WidgetModel> type is built explicitly because a class literal alone would lose the
     * element type.
     */
    private val listOfWidgetModelAdapter: JsonAdapter<List<HomePageResponseModel.WidgetModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java, HomePageResponseModel.WidgetModel::class.java
            ), emptySet(), "widgets"
        )

    /**
     * Locals start null so a missing key can be told apart from a present one. A JSON null for a
     * known key fails at once, while a key that never appears fails only after the loop ends.
     */
    override fun fromJson(reader: JsonReader): HomePageResponseModel {
        var id: String? = null
        var name: String? = null
        var type: String? = null
        var experienceId: String? = null
        var header: HomePageResponseModel.HomePageHeaderModel? = null
        var widgets: List<HomePageResponseModel.WidgetModel>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown name yields -1 and stays unconsumed, so skipName must run before
            // skipValue.
            when (reader.selectName(options)) {

                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                3 -> experienceId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("experienceId", "experienceId", reader)
                4 -> header = homePageHeaderModelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("header_", "header", reader)
                5 -> widgets = listOfWidgetModelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("widgets", "widgets", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, a body holding only id and name passes the loop but throws here on type,
        // the first missing property checked.
        return HomePageResponseModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            experienceId = experienceId ?: throw Util.missingProperty("experienceId", "experienceId", reader),
            header = header ?: throw Util.missingProperty("header_", "header", reader),
            widgets = widgets ?: throw Util.missingProperty("widgets", "widgets", reader)
        )
    }

    /**
     * A null model is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: HomePageResponseModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("experienceId")
        stringAdapter.toJson(writer, value_.experienceId)
        writer.name("header")
        homePageHeaderModelAdapter.toJson(writer, value_.header)
        writer.name("widgets")
        listOfWidgetModelAdapter.toJson(writer, value_.widgets)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "HomePageResponseModel" + ")"
    }


}
