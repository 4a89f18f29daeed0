/*
 * Converts between JSON objects and CheckingAccountsModel values for Moshi. fromJson walks the
 * object's keys once and keeps each value in a nullable local. It builds the model only after the
 * object closes, so the order of keys in the input does not matter. toJson writes the six keys
 * back in a fixed order, using the JSON key "closed" for the isClosed property.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class CheckingAccountsModelJsonAdapter(moshi: Moshi) : JsonAdapter<CheckingAccountsModel>() {
    /**
     * The position of each name here is the branch number in fromJson's when, so reordering these
     * names without renumbering those branches would put values into the wrong properties. The
     * JSON key is "closed", while the model property is isClosed.
     */
    private val options = JsonReader.Options.of(
        "accountId", "accountNumber", "availableBalance", "ownershipType", "accountName",
        "closed"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "accountId")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType, emptySet(),
        "availableBalance")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
        "isClosed")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CheckingAccountsModel").append(')')
    }

    /**
     * A key that appears twice keeps its last value, because each branch simply reassigns its
     * local. A key missing from options is skipped together with its value, so extra fields in the
     * input are tolerated.
     */
    override fun fromJson(reader: JsonReader): CheckingAccountsModel {
        // Every local starts null so that, after the loop, a null means the key never appeared,
        // and building the model then throws missingProperty.
        var accountId: String? = null
        var accountNumber: String? = null
        var availableBalance: Double? = null
        var ownershipType: String? = null
        var accountName: String? = null
        var isClosed: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the key is not listed.
            when (reader.selectName(options)) {
                0 -> accountId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accountId", "accountId", reader)
                1 -> accountNumber = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accountNumber", "accountNumber",
                                reader)
                2 -> availableBalance = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("availableBalance", "availableBalance",
                                reader)
                3 -> ownershipType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ownershipType", "ownershipType",
                                reader)
                4 -> accountName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accountName", "accountName",
                                reader)
                // The error names both the property isClosed and the JSON key closed, so the
                // message points at the field as it appears in the input.
                5 -> isClosed = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isClosed", "closed", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked here, after endObject, in argument order. For example, an
        // input holding only accountId and closed fails on accountNumber, the first missing
        // property in this order.
        return CheckingAccountsModel(
                accountId = accountId ?: throw Util.missingProperty("accountId",
                        "accountId", reader),
                accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber",
                        "accountNumber", reader),
                availableBalance = availableBalance ?: throw Util.missingProperty(
                        "availableBalance", "availableBalance", reader),
                ownershipType = ownershipType ?: throw Util.missingProperty("ownershipType",
                        "ownershipType", reader),
                accountName = accountName ?: throw Util.missingProperty("accountName",
                        "accountName", reader),
                isClosed = isClosed ?: throw Util.missingProperty("isClosed", "closed",
                        reader)
        )
    }

    /**
     * A null model is refused rather than written as JSON null. Keys are always written in this
     * order, whatever order they were read in.
     */
    override fun toJson(writer: JsonWriter, value: CheckingAccountsModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accountId")
        stringAdapter.toJson(writer, value.accountId)
        writer.name("accountNumber")
        stringAdapter.toJson(writer, value.accountNumber)
        writer.name("availableBalance")
        doubleAdapter.toJson(writer, value.availableBalance)
        writer.name("ownershipType")
        stringAdapter.toJson(writer, value.ownershipType)
        writer.name("accountName")
        stringAdapter.toJson(writer, value.accountName)
        writer.name("closed")
        booleanAdapter.toJson(writer, value.isClosed)
        writer.endObject()
    }
}
