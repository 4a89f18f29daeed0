/*
 * Converts CryptoTransactionSummaryModel to and from a JSON object with Moshi. fromJson walks the
 * object's keys, matches each against the options table by index and decodes its value into a
 * local variable with one of four delegate adapters; after endObject it builds the model and fails
 * for any required key that never appeared. toJson writes all twelve keys back in the same fixed
 * order. Only settled may be null, and receipt is decoded by the adapter Moshi supplies for
 * CryptoTransactionReceipt.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CryptoTransactionSummaryModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CryptoTransactionSummaryModel>() {
  /**
   * Positions here are the indices selectName returns, so the order must match the when branches
   * in fromJson: adding or moving a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "transactionId", "accountId",
      "created", "settled", "symbol", "quantity", "amount", "status", "transactionType", "side",
      "receipt")

  /**
   * Shared by every required string key; the non-null guarantee comes from the ?: throw checks in
   * fromJson, not from this adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "settled")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "quantity")

  private val cryptoTransactionReceiptAdapter: JsonAdapter<CryptoTransactionReceipt> =
      moshi.adapter(CryptoTransactionReceipt::class.java, emptySet(), "receipt")

  /**
   * A key given an explicit JSON null fails at once with unexpectedNull, while an absent key fails
   * only after the whole object is read, with missingProperty. A repeated key keeps its last
   * value. For example, "settled": null with all other keys set yields settled == null, but
   * "symbol": null throws on reaching symbol.
   */
  override fun fromJson(reader: JsonReader): CryptoTransactionSummaryModel {
    var id: String? = null
    var transactionId: String? = null
    var accountId: String? = null
    var created: String? = null
    var settled: String? = null
    var symbol: String? = null
    var quantity: Double? = null
    var amount: Double? = null
    var status: String? = null
    var transactionType: String? = null
    var side: String? = null
    var receipt: CryptoTransactionReceipt? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> transactionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transactionId",
            "transactionId", reader)
        2 -> accountId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountId",
            "accountId", reader)
        3 -> created = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created",
            "created", reader)
        // Absent and explicit null both leave settled null, so the constructor gets null either
        // way.
        4 -> settled = nullableStringAdapter.fromJson(reader)
        5 -> symbol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("symbol", "symbol",
            reader)
        6 -> quantity = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
            "quantity", reader)
        7 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
            "amount", reader)
        8 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        9 -> transactionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transactionType",
            "transactionType", reader)
        10 -> side = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("side", "side",
            reader)
        11 -> receipt = cryptoTransactionReceiptAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receipt",
            "receipt", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the unknown key's value, including any nested object or array, so the next
          // selectName starts at the following key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace; the required-key checks below run only after this, once the
    // whole object has been read.
    reader.endObject()
    return CryptoTransactionSummaryModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        transactionId = transactionId ?:
            throw Util.missingProperty("transactionId", "transactionId", reader),
        accountId = accountId ?: throw Util.missingProperty("accountId", "accountId", reader),
        created = created ?: throw Util.missingProperty("created", "created", reader),
        settled = settled,
        symbol = symbol ?: throw Util.missingProperty("symbol", "symbol", reader),
        quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
        amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        transactionType = transactionType ?:
            throw Util.missingProperty("transactionType", "transactionType", reader),
        side = side ?: throw Util.missingProperty("side", "side", reader),
        receipt = receipt ?: throw Util.missingProperty("receipt", "receipt", reader)
    )
  }

  /**
   * Key names and order mirror the options table, but the names are written here as literals, so
   * renaming one means changing it in both places.
   */
  override fun toJson(writer: JsonWriter, value_: CryptoTransactionSummaryModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("transactionId")
    stringAdapter.toJson(writer, value_.transactionId)
    writer.name("accountId")
    stringAdapter.toJson(writer, value_.accountId)
    writer.name("created")
    stringAdapter.toJson(writer, value_.created)
    writer.name("settled")
    nullableStringAdapter.toJson(writer, value_.settled)
    writer.name("symbol")
    stringAdapter.toJson(writer, value_.symbol)
    writer.name("quantity")
    doubleAdapter.toJson(writer, value_.quantity)
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("transactionType")
    stringAdapter.toJson(writer, value_.transactionType)
    writer.name("side")
    stringAdapter.toJson(writer, value_.side)
    writer.name("receipt")
    cryptoTransactionReceiptAdapter.toJson(writer, value_.receipt)
    writer.endObject()
  }

  /**
   * The capacity 51 is the exact length of the result: 21 characters for the prefix, 29 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("CryptoTransactionSummaryModel").append(')') }
}
