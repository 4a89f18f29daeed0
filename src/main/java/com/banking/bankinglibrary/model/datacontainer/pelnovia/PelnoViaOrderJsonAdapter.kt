/*
 * Reads and writes PelnoViaOrder as a JSON object of nine required fields, where the id and expiry
 * fields use JSON keys that differ from their property names. The constructor gets one adapter per
 * distinct field type from Moshi, and a single string adapter serves all five string fields.
 * fromJson fills one nullable local per field and builds the order only after the closing brace;
 * toJson writes the fields in declaration order.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

import java.util.Date

class PelnoViaOrderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PelnoViaOrder>() {
  /**
   * Each key's position here is the index selectName returns, so the branches in fromJson must
   * keep the same order; for example "accessCodeType" is position 6 and goes to branch 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pelnoViaOrderId",
      "institutionId",
      "institutionUserId",
      "orderType",
      "pelnoViaCustomerId",
      "accessCode",
      "accessCodeType",
      "accessCodeExpiryDateTime",
      "orderStatus")

  /**
   * Although it is looked up under "id", this adapter is used for all five String fields below.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val pelnoViaOrderTypeAdapter: JsonAdapter<PelnoViaOrderType> =
      moshi.adapter(PelnoViaOrderType::class.java, emptySet(), "orderType")

  private val pelnoViaAccessCodeTypeAdapter: JsonAdapter<PelnoViaAccessCodeType> =
      moshi.adapter(PelnoViaAccessCodeType::class.java, emptySet(), "accessCodeType")

  /**
   * How the Date is encoded depends on the Date adapter registered with the Moshi instance passed
   * in.
   */
  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "accessCodeExpiresTimeUtc")

  private val pelnoViaOrderStatusAdapter: JsonAdapter<PelnoViaOrderStatus> =
      moshi.adapter(PelnoViaOrderStatus::class.java, emptySet(), "orderStatus")

  override fun toString(): String = "GeneratedJsonAdapter(PelnoViaOrder)"

  override
  fun fromJson(reader: JsonReader): PelnoViaOrder {
    reader.beginObject()
    var id: String? = null
    var institutionId: String? = null
    var institutionUserId: String? = null
    var orderType: PelnoViaOrderType? = null
    var pelnoViaCustomerId: String? = null
    var accessCode: String? = null
    var accessCodeType: PelnoViaAccessCodeType? = null
    var accessCodeExpiresTimeUtc: Date? = null
    var orderStatus: PelnoViaOrderStatus? = null
    while (reader.hasNext()) {
      // Unknown keys (-1) are skipped along with their values, so extra fields don't fail parsing;
      // an explicit JSON null on a known key throws at once.
      when (reader.selectName(options)) {
        0 -> {
            id = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "pelnoViaOrderId", reader)

        }
        1 -> {
            institutionId = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("institutionId", "institutionId", reader)
        }
        2 -> {
            institutionUserId = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("institutionUserId", "institutionUserId", reader)

        }
        3 -> {
            orderType = this.pelnoViaOrderTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("orderType", "orderType", reader)

        }
        4 -> {
            pelnoViaCustomerId = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pelnoViaCustomerId", "pelnoViaCustomerId", reader)

        }
        5 -> {
            accessCode = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accessCode", "accessCode", reader)

        }
        6 -> {
            accessCodeType = this.pelnoViaAccessCodeTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accessCodeType", "accessCodeType", reader)

        }
        7 -> {
            // Errors name both the Kotlin property and the JSON key, so a failure here also
            // mentions accessCodeExpiryDateTime as it appears in the payload.
            accessCodeExpiresTimeUtc = this.dateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accessCodeExpiresTimeUtc", "accessCodeExpiryDateTime", reader)

        }
        8 -> {
            orderStatus = this.pelnoViaOrderStatusAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("orderStatus", "orderStatus", reader)

        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject consumes the closing brace before the order is built. Each absent key then raises
    // missingProperty with its JSON name, checked in parameter order, so the first missing field
    // in that order is the one reported.
    reader.endObject()
    return PelnoViaOrder(
        id = id ?: throw Util.missingProperty("id", "pelnoViaOrderId", reader),
        institutionId = institutionId ?: throw Util.missingProperty("institutionId", "institutionId", reader),
        institutionUserId = institutionUserId ?: throw Util.missingProperty("institutionUserId", "institutionUserId", reader),
        orderType = orderType ?: throw Util.missingProperty("orderType", "orderType", reader),
        pelnoViaCustomerId = pelnoViaCustomerId ?: throw Util.missingProperty("pelnoViaCustomerId", "pelnoViaCustomerId", reader),
        accessCode = accessCode ?: throw Util.missingProperty("accessCode", "accessCode", reader),
        accessCodeType = accessCodeType ?: throw Util.missingProperty("accessCodeType", "accessCodeType", reader),
        accessCodeExpiresTimeUtc = accessCodeExpiresTimeUtc ?: throw Util.missingProperty("accessCodeExpiresTimeUtc", "accessCodeExpiryDateTime", reader),
        orderStatus = orderStatus ?: throw Util.missingProperty("orderStatus", "orderStatus", reader))
  }

  override
  fun toJson(writer: JsonWriter, value_: PelnoViaOrder?) {
    // A null order is rejected rather than written as JSON null; wrapping this adapter with
    // nullSafe() is how a nullable order gets written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written under their JSON names, so "pelnoViaOrderId" and "accessCodeExpiryDateTime"
    // match what fromJson expects when read back.
    writer.name("pelnoViaOrderId")
    stringAdapter.toJson(writer, value_.id)
    writer.name("institutionId")
    stringAdapter.toJson(writer, value_.institutionId)
    writer.name("institutionUserId")
    stringAdapter.toJson(writer, value_.institutionUserId)
    writer.name("orderType")
    pelnoViaOrderTypeAdapter.toJson(writer, value_.orderType)
    writer.name("pelnoViaCustomerId")
    stringAdapter.toJson(writer, value_.pelnoViaCustomerId)
    writer.name("accessCode")
    stringAdapter.toJson(writer, value_.accessCode)
    writer.name("accessCodeType")
    pelnoViaAccessCodeTypeAdapter.toJson(writer, value_.accessCodeType)
    writer.name("accessCodeExpiryDateTime")
    dateAdapter.toJson(writer, value_.accessCodeExpiresTimeUtc)
    writer.name("orderStatus")
    pelnoViaOrderStatusAdapter.toJson(writer, value_.orderStatus)
    writer.endObject()
  }
}
