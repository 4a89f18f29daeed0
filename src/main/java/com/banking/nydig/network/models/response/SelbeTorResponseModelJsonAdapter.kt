/*
 * Converts SelbeTorResponseModel to and from a JSON object holding one transactions array.
 * fromJson decodes that array through a List adapter whose elements use Moshi's
 * CryptoTransactionSummaryModel adapter and skips any other key; toJson writes the single key
 * back.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SelbeTorResponseModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SelbeTorResponseModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("transactions")

  private val listOfCryptoTransactionSummaryModelAdapter: JsonAdapter<List<CryptoTransactionSummaryModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CryptoTransactionSummaryModel::class.java), emptySet(), "transactions")

  override fun fromJson(reader: JsonReader): SelbeTorResponseModel {
    var transactions: List<CryptoTransactionSummaryModel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null array fails here at once; an empty array is accepted and gives an empty
        // list.
        0 -> transactions = listOfCryptoTransactionSummaryModelAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("transactions", "transactions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached only after the object closes, so an object with no transactions key fails here with
    // missingProperty.
    return SelbeTorResponseModel(
        transactions = transactions ?: throw Util.missingProperty("transactions", "transactions",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SelbeTorResponseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transactions")
    listOfCryptoTransactionSummaryModelAdapter.toJson(writer, value_.transactions)
    writer.endObject()
  }

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("SelbeTorResponseModel").append(')') }
}
