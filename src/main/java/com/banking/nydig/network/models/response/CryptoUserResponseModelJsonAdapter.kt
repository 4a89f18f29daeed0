/*
 * Converts CryptoUserResponseModel to and from a JSON object with Moshi. fromJson matches keys
 * against the options table by index and decodes each with a nullable delegate adapter, so any of
 * the nine fields may be absent or null and the model is built without required-key checks. toJson
 * writes all nine keys in the same order. Address and the list of Account come from adapters Moshi
 * supplies for those types.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class CryptoUserResponseModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CryptoUserResponseModel>() {
  /**
   * The JSON keys institutionUserId and institutionId end in Id, while the model's properties end
   * in ID; the mapping exists only in fromJson and toJson, so both must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "institutionUserId",
      "institutionId", "legalName", "preferredName", "address", "accounts", "email", "phone")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableAddressAdapter: JsonAdapter<Address?> = moshi.adapter(Address::class.java,
      emptySet(), "address")

  /**
   * Built from a parameterized List<Account> type so each array element is decoded with Moshi's
   * Account adapter.
   */
  private val nullableListOfAccountAdapter: JsonAdapter<List<Account>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Account::class.java),
      emptySet(), "accounts")

  /**
   * An absent key and an explicit null both yield null, and a repeated key keeps its last value,
   * so {} gives a model whose fields are all null.
   */
  override fun fromJson(reader: JsonReader): CryptoUserResponseModel {
    var id: String? = null
    var institutionUserID: String? = null
    var institutionID: String? = null
    var legalName: String? = null
    var preferredName: String? = null
    var address: Address? = null
    var accounts: List<Account>? = null
    var email: String? = null
    var phone: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> institutionUserID = nullableStringAdapter.fromJson(reader)
        2 -> institutionID = nullableStringAdapter.fromJson(reader)
        3 -> legalName = nullableStringAdapter.fromJson(reader)
        4 -> preferredName = nullableStringAdapter.fromJson(reader)
        5 -> address = nullableAddressAdapter.fromJson(reader)
        6 -> accounts = nullableListOfAccountAdapter.fromJson(reader)
        7 -> email = nullableStringAdapter.fromJson(reader)
        8 -> phone = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the unknown key's whole value, nested structures included, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CryptoUserResponseModel(
        id = id,
        institutionUserID = institutionUserID,
        institutionID = institutionID,
        legalName = legalName,
        preferredName = preferredName,
        address = address,
        accounts = accounts,
        email = email,
        phone = phone
    )
  }

  override fun toJson(writer: JsonWriter, value_: CryptoUserResponseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("institutionUserId")
    nullableStringAdapter.toJson(writer, value_.institutionUserID)
    writer.name("institutionId")
    nullableStringAdapter.toJson(writer, value_.institutionID)
    writer.name("legalName")
    nullableStringAdapter.toJson(writer, value_.legalName)
    writer.name("preferredName")
    nullableStringAdapter.toJson(writer, value_.preferredName)
    writer.name("address")
    nullableAddressAdapter.toJson(writer, value_.address)
    writer.name("accounts")
    nullableListOfAccountAdapter.toJson(writer, value_.accounts)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value_.phone)
    writer.endObject()
  }

  /**
   * Capacity 45 equals the result's length: 21 for the prefix, 23 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CryptoUserResponseModel").append(')') }
}
