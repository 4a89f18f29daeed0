/*
 * Converts FeatureConfigsModel to and from JSON with Moshi. fromJson walks one JSON object,
 * matches each key by index against a fixed name table, stores the value in a local variable and
 * builds the model once the object ends. toJson writes all thirteen properties back under the same
 * keys and in the same order. Both directions pass every value through one nullable String adapter
 * taken from Moshi in the constructor, so a JSON null and a Kotlin null map onto each other.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class FeatureConfigsModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeatureConfigsModel>() {
    /**
     * selectName returns a key's position in this list, so the order must match the when branches
     * in fromJson; for example "taxInfo" is index 5 and lands in taxInfo. Adding a field means
     * updating this list, the branches and toJson together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "fiName",
            "contactInfo",
            "vendorEsign",
            "generalLedgerAccountNumber",
            "learnMoreInfo",
            "taxInfo",
            "sourceUrl",
            "minBuyLimit",
            "maxBuyLimit",
            "callInfo",
            "vendorPrivacy",
            "fiAgreement",
            "enableNydigSpeedBump",
        )

    /**
     * Every property is a String?, so this single adapter serves all of them, and emptySet means
     * no qualifier annotations are applied.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "fiName",
        )

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): FeatureConfigsModel {
        reader.beginObject()
        // Every local starts as null, so a key absent from the JSON leaves that property null
        // instead of causing an error.
        var fiName: String? = null
        var contactInfo: String? = null
        var vendorEsign: String? = null
        var generalLedgerAccountNumber: String? = null
        var learnMoreInfo: String? = null
        var taxInfo: String? = null
        var sourceUrl: String? = null
        var minBuyLimit: String? = null
        var maxBuyLimit: String? = null
        var callInfo: String? = null
        var vendorPrivacy: String? = null
        var fiAgreement: String? = null
        var enableNydigSpeedBump: String? = null

        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> fiName = nullableStringAdapter.fromJson(reader)
                1 -> contactInfo = nullableStringAdapter.fromJson(reader)
                2 -> vendorEsign = nullableStringAdapter.fromJson(reader)
                3 -> generalLedgerAccountNumber = nullableStringAdapter.fromJson(reader)
                4 -> learnMoreInfo = nullableStringAdapter.fromJson(reader)
                5 -> taxInfo = nullableStringAdapter.fromJson(reader)
                6 -> sourceUrl = nullableStringAdapter.fromJson(reader)
                7 -> minBuyLimit = nullableStringAdapter.fromJson(reader)
                8 -> maxBuyLimit = nullableStringAdapter.fromJson(reader)
                9 -> callInfo = nullableStringAdapter.fromJson(reader)
                10 -> vendorPrivacy = nullableStringAdapter.fromJson(reader)
                11 -> fiAgreement = nullableStringAdapter.fromJson(reader)
                12 -> enableNydigSpeedBump = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // When no name matches, selectName returns -1 without consuming the name, so
                    // both the name and its value must be skipped to keep the reader aligned on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Called only after hasNext reports no more entries, closing the object opened by
        // beginObject.
        reader.endObject()
        return FeatureConfigsModel(
            fiName = fiName,
            contactInfo = contactInfo,
            vendorEsign = vendorEsign,
            generalLedgerAccountNumber = generalLedgerAccountNumber,
            learnMoreInfo = learnMoreInfo,
            taxInfo = taxInfo,
            sourceUrl = sourceUrl,
            minBuyLimit = minBuyLimit,
            maxBuyLimit = maxBuyLimit,
            callInfo = callInfo,
            vendorPrivacy = vendorPrivacy,
            fiAgreement = fiAgreement,
            enableNydigSpeedBump = enableNydigSpeedBump,
        )
    }

    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        value_: FeatureConfigsModel?,
    ) {
        // A null model cannot be written directly; wrapping the adapter with nullSafe() writes
        // JSON null instead of reaching this throw.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fiName")
        // Whether a null property appears as an explicit null or is left out depends on the
        // writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.fiName)
        writer.name("contactInfo")
        nullableStringAdapter.toJson(writer, value_.contactInfo)
        writer.name("vendorEsign")
        nullableStringAdapter.toJson(writer, value_.vendorEsign)
        writer.name("generalLedgerAccountNumber")
        nullableStringAdapter.toJson(writer, value_.generalLedgerAccountNumber)
        writer.name("learnMoreInfo")
        nullableStringAdapter.toJson(writer, value_.learnMoreInfo)
        writer.name("taxInfo")
        nullableStringAdapter.toJson(writer, value_.taxInfo)
        writer.name("sourceUrl")
        nullableStringAdapter.toJson(writer, value_.sourceUrl)
        writer.name("minBuyLimit")
        nullableStringAdapter.toJson(writer, value_.minBuyLimit)
        writer.name("maxBuyLimit")
        nullableStringAdapter.toJson(writer, value_.maxBuyLimit)
        writer.name("callInfo")
        nullableStringAdapter.toJson(writer, value_.callInfo)
        writer.name("vendorPrivacy")
        nullableStringAdapter.toJson(writer, value_.vendorPrivacy)
        writer.name("fiAgreement")
        nullableStringAdapter.toJson(writer, value_.fiAgreement)
        writer.name("enableNydigSpeedBump")
        nullableStringAdapter.toJson(writer, value_.enableNydigSpeedBump)
        writer.endObject()
    }

    /**
     * The argument to buildString only presizes the builder and does not limit the text.
     */
    override fun toString(): String = buildString(41) { append("GeneratedJsonAdapter(").append("FeatureConfigsModel").append(')') }
}
