/*
 * Converts AgreementsModel to and from JSON with Moshi, mapping the upper-case keys
 * TERMS_AND_CONDITIONS, PRIVACY_POLICY and ESIGN_CONSENT to camel-case properties. fromJson
 * matches each key against the options table and reads its value through one shared String
 * adapter. It fails on an explicit null as soon as it reads one, and after the object closes it
 * fails if any key never appeared. Unknown keys are skipped. toJson writes the three keys back in
 * the same fixed order.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AgreementsModelJsonAdapter(moshi: Moshi) : JsonAdapter<AgreementsModel>() {
    /**
     * The indexes 0 to 2 from selectName follow this order, and the when branches below rely on
     * it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "TERMS_AND_CONDITIONS", "PRIVACY_POLICY",
        "ESIGN_CONSENT"
    )

    /**
     * One String adapter is shared by all three fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "termsAndConditions")

    public override fun fromJson(reader: JsonReader): AgreementsModel {
        reader.beginObject()
        var termsAndConditions: String? = null
        var privacyPolicy: String? = null
        var esignConsent: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and the value keeps the reader aligned when the
                    // response carries extra keys.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    termsAndConditions = stringAdapter.fromJson(reader)
                    // Both the property name and the JSON key are passed, so the error can name
                    // the field either way.
                    if (termsAndConditions == null) throw Util.unexpectedNull(
                        "termsAndConditions",
                        "TERMS_AND_CONDITIONS", reader
                    )
                }
                1 -> {
                    privacyPolicy = stringAdapter.fromJson(reader)
                    if (privacyPolicy == null) throw Util.unexpectedNull(
                        "privacyPolicy", "PRIVACY_POLICY",
                        reader
                    )
                }
                2 -> {
                    esignConsent = stringAdapter.fromJson(reader)
                    if (esignConsent == null) throw Util.unexpectedNull(
                        "esignConsent", "ESIGN_CONSENT",
                        reader
                    )
                }
            }
        }
        reader.endObject()
        // An absent key leaves its local null; the checks run in declaration order, so the first
        // absent one in this order is reported.
        if (termsAndConditions == null) throw Util.missingProperty(
            "termsAndConditions", "TERMS_AND_CONDITIONS",
            reader
        )
        if (privacyPolicy == null) throw Util.missingProperty(
            "privacyPolicy", "PRIVACY_POLICY",
            reader
        )
        if (esignConsent == null) throw Util.missingProperty("esignConsent", "ESIGN_CONSENT", reader)

        // All three values are proven non-null at this point, so they fit the non-null constructor
        // parameters.
        return AgreementsModel(
            termsAndConditions = termsAndConditions,
            privacyPolicy = privacyPolicy, esignConsent = esignConsent
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AgreementsModel?) {
        // A null model is refused; the caller must wrap this adapter with nullSafe to write one.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("TERMS_AND_CONDITIONS")
        stringAdapter.toJson(writer, value_.termsAndConditions)
        writer.name("PRIVACY_POLICY")
        stringAdapter.toJson(writer, value_.privacyPolicy)
        writer.name("ESIGN_CONSENT")
        stringAdapter.toJson(writer, value_.esignConsent)
        writer.endObject()
    }

    public override fun toString(): String {
        // The capacity 37 is the exact length of "GeneratedJsonAdapter(AgreementsModel)".
        return StringBuilder(37).append("GeneratedJsonAdapter(").append("AgreementsModel")
            .append(')').toString()
    }
}
