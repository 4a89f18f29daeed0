/*
 * Converts AccountTransactionsModel to and from JSON with Moshi, handing each field to a delegate
 * adapter that is resolved once from the Moshi instance at construction. fromJson reads keys in
 * any order into local variables, skips unknown keys, and builds the model only after the object
 * closes, so required fields that are absent are reported at that point. toJson writes every field
 * in a fixed order and maps transactionModel back to the transactionHistoryResponse key.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types


import com.squareup.moshi.internal.Util

class AccountTransactionsModelJsonAdapter(moshi: Moshi) : JsonAdapter<AccountTransactionsModel>() {

    /**
     * selectName in fromJson returns the positions in this list, so reordering it means
     * renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accountId", "range", "sortOrder",
        "transactionHistoryResponse", "transactionsCount")

    /**
     * Shared by accountId and sortOrder; both callers turn a null result into an exception.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "accountId")

    private val nullableRangeAdapter = moshi.adapter<AccountTransactionsModel.Range>(AccountTransactionsModel.Range::class.java,
        emptySet(), "range")

    private val nullableListOfAccountTransactionModelAdapter = moshi.adapter<List<AccountTransactionModel>>(
        Types.newParameterizedType(List::class.java, AccountTransactionModel::class.java),
        emptySet(), "transactionModel")

    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "transactionsCount")

    override fun toString(): kotlin.String {
        // Capacity 46 is the exact length of the result: 21 for the prefix, 24 for the class name
        // and 1 for the parenthesis.
        return StringBuilder(46).apply {
            append("GeneratedJsonAdapter(").append("AccountTransactionsModel").append(')')
        }.toString()
    }

    override fun fromJson(reader: JsonReader): AccountTransactionsModel {
        var accountId: String? = null
        var range: AccountTransactionsModel.Range? = null
        var sortOrder: String? = null
        var transactionHistoryResponse: List<AccountTransactionModel>? = null
        var transactionsCount: Int? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // A key not in options comes back as -1, and the key is dropped together with its
            // whole value, including nested objects.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for accountId fails here at once, while an absent key is
                // only caught after the loop.
                0 -> accountId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accountId", "accountId", reader)
                1 -> range = nullableRangeAdapter.fromJson(reader)
                2 -> sortOrder = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sortOrder", "sortOrder", reader)
                3 -> transactionHistoryResponse = nullableListOfAccountTransactionModelAdapter.fromJson(reader)
                4 -> transactionsCount = nullableIntAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        // Absent required keys leave their locals null; for example, an object with only sortOrder
        // throws the missingProperty error for accountId.
        return if (accountId == null) {
            throw Util.missingProperty("accountId", "accountId", reader)
        } else if (sortOrder == null) {
            throw Util.missingProperty("sortOrder", "sortOrder", reader)
        } else {
            AccountTransactionsModel(accountId, range, sortOrder, transactionHistoryResponse, transactionsCount)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AccountTransactionsModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as options, using the JSON names that fromJson
        // expects.
        writer.beginObject()
        writer.name("accountId")
        stringAdapter.toJson(writer, value_.accountId)
        writer.name("range")
        nullableRangeAdapter.toJson(writer, value_.range)
        writer.name("sortOrder")
        stringAdapter.toJson(writer, value_.sortOrder)
        writer.name("transactionHistoryResponse")
        nullableListOfAccountTransactionModelAdapter.toJson(writer, value_.transactionModel)
        writer.name("transactionsCount")
        nullableIntAdapter.toJson(writer, value_.transactionsCount)
        writer.endObject()
    }

}
