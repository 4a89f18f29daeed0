/*
 * Converts the Result entry of a crypto user account response between JSON and its Kotlin object
 * with Moshi. fromJson walks the object once. It matches each key against the options table by
 * index, passes the value to a shared String or Double adapter, and rejects an explicit null at
 * once. After the object ends, any of the seven properties still unset raises a missing-property
 * error. toJson writes the same seven fields in a fixed order through the same two adapters.
 */
package com.banking.nydig.network.models.response.trading

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class CryptoUserAccountResponseModel_ResultJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CryptoUserAccountResponseModel.Result>() {
  /**
   * The order here sets the indexes that selectName returns in fromJson, so adding or reordering a
   * name needs the matching when branch changed too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id", "created", "status", "balance", "quantity",
      "assetSymbol", "assetName"
  )

  /**
   * One instance serves all five String properties, both for reading and for writing.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Shared by the two numeric properties, balance and quantity.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "balance")

  /**
   * Returns a fixed label naming the target type instead of the default object description.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("CryptoUserAccountResponseModel.Result").append(')')
    }

  /**
   * Keys may come in any order, and a repeated key overwrites the earlier value, so the last
   * occurrence wins; for example, {"id":"a","id":"b"} yields id "b".
   */
  override fun fromJson(reader: JsonReader): CryptoUserAccountResponseModel.Result {
    var id: String? = null
    var created: String? = null
    var status: String? = null
    var balance: Double? = null
    var quantity: Double? = null
    var assetSymbol: String? = null
    var assetName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          // A key that is present with a null value fails here, naming the key; this is a separate
          // error from the missing-key error raised after the loop.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          created = stringAdapter.fromJson(reader)
          if (created == null) {
            throw Util.unexpectedNull("created", "created", reader)
          }
        }
        2 -> {
          status = stringAdapter.fromJson(reader)
          if (status == null) {
            throw Util.unexpectedNull("status", "status", reader)
          }
        }
        3 -> {
          balance = doubleAdapter.fromJson(reader)
          if (balance == null) {
            throw Util.unexpectedNull("balance",
                "balance", reader)
          }
        }
        4 -> {
          quantity = doubleAdapter.fromJson(reader)
          if (quantity == null) {
            throw Util.unexpectedNull(
                "quantity", "quantity", reader)
          }
        }
        5 -> {
          assetSymbol = stringAdapter.fromJson(reader)
          if (assetSymbol == null) {
            throw Util.unexpectedNull("assetSymbol",
                "assetSymbol", reader)
          }
        }
        6 -> {
          assetName = stringAdapter.fromJson(reader)
          if (assetName == null) {
            throw Util.unexpectedNull("assetName", "assetName", reader)
          }
        }
        -1 -> {
          // Unknown keys, for which selectName returns -1, are dropped together with their whole
          // value, nested objects included, so extra server fields do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The closing brace must be consumed before returning so the reader is positioned correctly
    // for whatever encloses this object.
    reader.endObject()
    // Every property is required, and the first unset one in declaration order raises the error;
    // for example, an object holding only id and created fails on status.
    return CryptoUserAccountResponseModel.Result(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        created = created ?: throw Util.missingProperty("created", "created", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        balance = balance ?: throw Util.missingProperty("balance", "balance", reader),
        quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
        assetSymbol = assetSymbol ?: throw Util.missingProperty("assetSymbol",
            "assetSymbol", reader),
        assetName = assetName ?: throw Util.missingProperty("assetName", "assetName", reader)
    )
  }

  /**
   * A null value is rejected rather than written as JSON null; callers that need null output wrap
   * this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: CryptoUserAccountResponseModel.Result?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap " + "in .nullSafe() to write nullable values.")
    }
    // Fields are written in the same order as the options table.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("created")
    stringAdapter.toJson(writer, value_.created)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("balance")
    doubleAdapter.toJson(writer, value_.balance)
    writer.name("quantity")
    doubleAdapter.toJson(writer, value_.quantity)
    writer.name("assetSymbol")
    stringAdapter.toJson(writer, value_.assetSymbol)
    writer.name("assetName")
    stringAdapter.toJson(writer, value_.assetName)
    writer.endObject()
  }
}
