/*
 * Converts a UserTradeConfigsModel to and from a JSON object with Moshi. fromJson reads the object
 * in one pass and matches each key against the options table by index. The four flags share one
 * nullable Boolean adapter, the checkingAccounts array goes through a list adapter, and unknown
 * keys are skipped. Every property is nullable, so a missing key or a JSON null leaves that
 * property null instead of failing. toJson writes all five keys in the same order as the options
 * table.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserTradeConfigsModelJsonAdapter(moshi: Moshi) : JsonAdapter<UserTradeConfigsModel>() {
    /**
     * The position of each name is the index selectName returns, from 0 for isBuyEligible to 4 for
     * checkingAccounts; changing this order without changing the when branches in fromJson would
     * store values in the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isBuyEligible",
            "isSellEligible", "hasValidAddress", "hasValidCheckingAccount", "checkingAccounts")

    /**
     * The boxed Boolean type (javaObjectType) lets a JSON null be read as null, and this one
     * adapter serves all four flags.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isBuyEligible")

    private val nullableListOfCheckingAccountsModelAdapter:
            JsonAdapter<List<CheckingAccountsModel>?> = moshi.adapter(Types.newParameterizedType(
            List::class.java, CheckingAccountsModel::class.java), emptySet(), "checkingAccounts")

    /**
     * The capacity 43 is the exact output length: 21 characters for the prefix and opening
     * parenthesis, 21 for the model name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(")
        append("UserTradeConfigsModel")
        append(')')
    }

    override fun fromJson(reader: JsonReader): UserTradeConfigsModel {
        // Each local stays null unless its key appears; if a key appears twice, the later value
        // overwrites the earlier one.
        var isBuyEligible: Boolean? = null
        var isSellEligible: Boolean? = null
        var hasValidAddress: Boolean? = null
        var hasValidCheckingAccount: Boolean? = null
        var checkingAccounts: List<CheckingAccountsModel>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isBuyEligible = nullableBooleanAdapter.fromJson(reader)
                1 -> isSellEligible = nullableBooleanAdapter.fromJson(reader)
                2 -> hasValidAddress = nullableBooleanAdapter.fromJson(reader)
                3 -> hasValidCheckingAccount = nullableBooleanAdapter.fromJson(reader)
                4 -> checkingAccounts = nullableListOfCheckingAccountsModelAdapter.fromJson(reader)
                -1 -> {
                    // Both the unknown name and its value must be consumed, including any nested
                    // object or array, so the reader is on the next key when the loop checks
                    // hasNext again.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserTradeConfigsModel(
                isBuyEligible = isBuyEligible,
                isSellEligible = isSellEligible,
                hasValidAddress = hasValidAddress,
                hasValidCheckingAccount = hasValidCheckingAccount,
                checkingAccounts = checkingAccounts
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserTradeConfigsModel?) {
        if (value_ == null) {
            // A null model is rejected here rather than written as JSON null, so callers that need
            // null output must wrap this adapter as the message says.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written with the same spelling and order as the options table, so output from
        // toJson can be read back by fromJson.
        writer.beginObject()
        writer.name("isBuyEligible")
        nullableBooleanAdapter.toJson(writer, value_.isBuyEligible)
        writer.name("isSellEligible")
        nullableBooleanAdapter.toJson(writer, value_.isSellEligible)
        writer.name("hasValidAddress")
        nullableBooleanAdapter.toJson(writer, value_.hasValidAddress)
        writer.name("hasValidCheckingAccount")
        nullableBooleanAdapter.toJson(writer, value_.hasValidCheckingAccount)
        writer.name("checkingAccounts")
        nullableListOfCheckingAccountsModelAdapter.toJson(writer, value_.checkingAccounts)
        writer.endObject()
    }
}
