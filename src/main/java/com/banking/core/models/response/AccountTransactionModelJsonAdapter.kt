/*
 * Converts AccountTransactionModel to and from JSON with Moshi. The constructor looks up one
 * delegate adapter per value type, and every field of that type shares it. fromJson matches each
 * key against a fixed name table, keeps values in locals and skips unknown keys. It builds the
 * model only after the object closes, and fails if a required field was null or absent. toJson
 * writes every property name in declaration order through the same delegates.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * Moshi is used only to look up delegate adapters; all state is fixed at construction and fromJson
 * keeps values in locals, so one instance serves repeated reads and writes.
 */
class AccountTransactionModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AccountTransactionModel>() {
    /**
     * Key table for selectName: each name's position is the index the when branches in fromJson
     * test, so acctId is 0 and categoryName is 17; adding or reordering a name means renumbering
     * the matching branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "acctId",
            "amount",
            "amountToPrincipal",
            "amountToInterest",
            "unappliedFundsBalance",
            "checkImageIdentifier",
            "checkNumber",
            "creditTransaction",
            "depositSlipIdentifier",
            "description",
            "displayDescription",
            "pending",
            "transactionDate",
            "transactionType",
            "ledgerBalance",
            "merchantImageRef",
            "cleanDescription",
            "categoryName",
        )

    /**
     * The trailing name only labels the lookup if Moshi cannot supply an adapter; this one string
     * adapter also serves the required transactionDate.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "acctId",
        )
    /**
     * Looked up by the primitive double class for the required amount; javaPrimitiveType is
     * non-null for Double, so the error branch only guards the lookup.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.javaPrimitiveType ?: error("Primitive double type is null!"),
            emptySet(),
            "amount",
        )
    /**
     * Boxed Double type, shared by all five optional numeric fields, so a JSON null is returned as
     * null and stored.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.javaObjectType,
            emptySet(),
            "amountToPrincipal",
        )
    /**
     * Same String lookup as stringAdapter, kept for the nine optional text fields, where a null
     * result is simply stored.
     */
    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "checkImageIdentifier",
        )
    /**
     * Shared by the two required flags, creditTransaction and pending.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType ?: error("Primitive boolean type is null!"),
            emptySet(),
            "creditTransaction",
        )
    private val transactionTypeAdapter: JsonAdapter<TransactionType> =
        moshi.adapter(
            TransactionType::class.java,
            emptySet(),
            "transactionType",
        )

    /**
     * Reads one JSON object; e.g.
     * {"acctId":"A1","amount":12.5,"creditTransaction":true,"pending":false,"transactionDate":"d","transactionType":…,"foo":1}
     * yields a model whose twelve optional fields are null, with foo skipped.
     */
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AccountTransactionModel {
        // Every local starts null, so after the loop null means a key was never seen or, for
        // optional fields, was explicitly null; required ones are checked again at construction.
        var acctId: String? = null
        var amount: Double? = null
        var amountToPrincipal: Double? = null
        var amountToInterest: Double? = null
        var unappliedFundsBalance: Double? = null
        var checkImageIdentifier: String? = null
        var checkNumber: String? = null
        var creditTransaction: Boolean? = null
        var depositSlipIdentifier: String? = null
        var description: String? = null
        var displayDescription: String? = null
        var pending: Boolean? = null
        var transactionDate: String? = null
        var transactionType: TransactionType? = null
        var ledgerBalance: Double? = null
        var merchantImageRef: String? = null
        var cleanDescription: String? = null
        var categoryName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the table index of a known key and -1 otherwise; a repeated key
            // is read again and its later value replaces the earlier one, even a later null for an
            // optional field.
            when (reader.selectName(options)) {
                0 -> {
                    acctId = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails at once with unexpectedNull,
                    // which reports the reader's path, instead of waiting for the missing-property
                    // check.
                    if (acctId == null) {
                        throw Util.unexpectedNull("acctId", "acctId", reader)
                    }
                }

                1 -> {
                    amount = doubleAdapter.fromJson(reader)
                    if (amount == null) {
                        throw Util.unexpectedNull("amount", "amount", reader)
                    }
                }

                // Optional fields store whatever the adapter returns, null included, with no
                // check.
                2 -> amountToPrincipal = nullableDoubleAdapter.fromJson(reader)
                3 -> amountToInterest = nullableDoubleAdapter.fromJson(reader)
                4 -> unappliedFundsBalance = nullableDoubleAdapter.fromJson(reader)
                5 -> checkImageIdentifier = nullableStringAdapter.fromJson(reader)
                6 -> checkNumber = nullableStringAdapter.fromJson(reader)
                7 -> {
                    creditTransaction = booleanAdapter.fromJson(reader)
                    if (creditTransaction == null) {
                        throw Util.unexpectedNull("creditTransaction", "creditTransaction", reader)
                    }
                }

                8 -> depositSlipIdentifier = nullableStringAdapter.fromJson(reader)
                9 -> description = nullableStringAdapter.fromJson(reader)
                10 -> displayDescription = nullableStringAdapter.fromJson(reader)
                11 -> {
                    pending = booleanAdapter.fromJson(reader)
                    if (pending == null) {
                        throw Util.unexpectedNull("pending", "pending", reader)
                    }
                }

                12 -> {
                    transactionDate = stringAdapter.fromJson(reader)
                    if (transactionDate == null) {
                        throw Util.unexpectedNull("transactionDate", "transactionDate", reader)
                    }
                }

                13 -> {
                    transactionType = transactionTypeAdapter.fromJson(reader)
                    if (transactionType == null) {
                        throw Util.unexpectedNull("transactionType", "transactionType", reader)
                    }
                }

                14 -> ledgerBalance = nullableDoubleAdapter.fromJson(reader)
                15 -> merchantImageRef = nullableStringAdapter.fromJson(reader)
                16 -> cleanDescription = nullableStringAdapter.fromJson(reader)
                17 -> categoryName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops the unmatched key and skipValue consumes its whole value,
                    // nested objects and arrays included, so the reader is positioned at the next
                    // name.
                    reader.skipValue()
                }
            }
        }
        // Required fields are checked only after the closing brace is consumed, so a missing one
        // is reported for the completed object.
        reader.endObject()
        // Absent required keys throw missingProperty; e.g. input lacking pending fails here even
        // when the other five required keys are present, while absent optional keys stay null.
        return AccountTransactionModel(
            acctId = acctId ?: throw Util.missingProperty("acctId", "acctId", reader),
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            amountToPrincipal = amountToPrincipal,
            amountToInterest = amountToInterest,
            unappliedFundsBalance = unappliedFundsBalance,
            checkImageIdentifier = checkImageIdentifier,
            checkNumber = checkNumber,
            creditTransaction =
                creditTransaction ?: throw Util.missingProperty("creditTransaction", "creditTransaction", reader),
            depositSlipIdentifier = depositSlipIdentifier,
            description = description,
            displayDescription = displayDescription,
            pending = pending ?: throw Util.missingProperty("pending", "pending", reader),
            transactionDate =
                transactionDate ?: throw Util.missingProperty("transactionDate", "transactionDate", reader),
            transactionType =
                transactionType ?: throw Util.missingProperty("transactionType", "transactionType", reader),
            ledgerBalance = ledgerBalance,
            merchantImageRef = merchantImageRef,
            cleanDescription = cleanDescription,
            categoryName = categoryName,
        )
    }

    /**
     * Writes all 18 keys in declaration order; for a null optional value, the writer's
     * serializeNulls setting decides whether a JSON null is written or the name is dropped.
     */
    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        value_: AccountTransactionModel?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("acctId")
        stringAdapter.toJson(writer, value_.acctId)
        writer.name("amount")
        doubleAdapter.toJson(writer, value_.amount)
        writer.name("amountToPrincipal")
        nullableDoubleAdapter.toJson(writer, value_.amountToPrincipal)
        writer.name("amountToInterest")
        nullableDoubleAdapter.toJson(writer, value_.amountToInterest)
        writer.name("unappliedFundsBalance")
        nullableDoubleAdapter.toJson(writer, value_.unappliedFundsBalance)
        writer.name("checkImageIdentifier")
        nullableStringAdapter.toJson(writer, value_.checkImageIdentifier)
        writer.name("checkNumber")
        nullableStringAdapter.toJson(writer, value_.checkNumber)
        writer.name("creditTransaction")
        booleanAdapter.toJson(writer, value_.creditTransaction)
        writer.name("depositSlipIdentifier")
        nullableStringAdapter.toJson(writer, value_.depositSlipIdentifier)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("displayDescription")
        nullableStringAdapter.toJson(writer, value_.displayDescription)
        writer.name("pending")
        booleanAdapter.toJson(writer, value_.pending)
        writer.name("transactionDate")
        stringAdapter.toJson(writer, value_.transactionDate)
        writer.name("transactionType")
        transactionTypeAdapter.toJson(writer, value_.transactionType)
        writer.name("ledgerBalance")
        nullableDoubleAdapter.toJson(writer, value_.ledgerBalance)
        writer.name("merchantImageRef")
        nullableStringAdapter.toJson(writer, value_.merchantImageRef)
        writer.name("cleanDescription")
        nullableStringAdapter.toJson(writer, value_.cleanDescription)
        writer.name("categoryName")
        nullableStringAdapter.toJson(writer, value_.categoryName)
        writer.endObject()
    }

    /**
     * Returns a label naming the model; 45 is the exact length of the text, 20 + 1 + 23 + 1
     * characters, so the builder never grows.
     */
    override fun toString(): String =
        buildString(45) {
            append("GeneratedJsonAdapter(").append("AccountTransactionModel").append(')')
        }
}
