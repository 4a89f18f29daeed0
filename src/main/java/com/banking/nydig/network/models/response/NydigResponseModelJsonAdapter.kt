/*
 * Converts NydigResponseModel to and from a JSON object with Moshi. The constructor builds one
 * nested adapter per section plus a name table. fromJson matches each incoming key against that
 * table and hands its value to the matching nested adapter. toJson writes the six keys in a fixed
 * order through the same adapters. The nested adapters are created once per instance and reused on
 * every call.
 */
package com.banking.nydig.network.models.response

import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NydigResponseModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NydigResponseModel>() {
  /**
   * The order of these names fixes the indexes selectName returns, from 0 for tradeWidgetConfigs
   * to 5 for agreements, so reordering them means changing the when branches in fromJson to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tradeWidgetConfigs",
      "featureConfigs", "regWidgetConfigs", "userRegConfigs", "userTradeConfigs", "agreements")

  /**
   * Each nested adapter is requested with no qualifier annotations, and the last argument gives
   * the property name Moshi uses in its error messages.
   */
  private val nullableTradingWidgetModelAdapter: JsonAdapter<TradingWidgetModel?> =
      moshi.adapter(TradingWidgetModel::class.java, emptySet(), "tradeWidgetConfigs")

  private val nullableFeatureConfigsModelAdapter: JsonAdapter<FeatureConfigsModel?> =
      moshi.adapter(FeatureConfigsModel::class.java, emptySet(), "featureConfigs")

  private val nullableRegistrationWidgetModelAdapter:
      JsonAdapter<RegistrationWidgetModel?> = moshi.adapter(RegistrationWidgetModel::class.java,
      emptySet(), "regWidgetConfigs")

  private val nullableUserRegConfigsModelAdapter: JsonAdapter<UserRegConfigsModel?> =
      moshi.adapter(UserRegConfigsModel::class.java, emptySet(), "userRegConfigs")

  private val nullableUserTradeConfigsModelAdapter: JsonAdapter<UserTradeConfigsModel?> =
      moshi.adapter(UserTradeConfigsModel::class.java, emptySet(), "userTradeConfigs")

  private val nullableAgreementsModelAdapter: JsonAdapter<AgreementsModel?> =
      moshi.adapter(AgreementsModel::class.java, emptySet(), "agreements")

  /**
   * Each local starts as null, so a key missing from the input leaves that section null, and a key
   * that appears twice keeps the later value.
   */
  override fun fromJson(reader: JsonReader): NydigResponseModel? {
    var tradeWidgetConfigs: TradingWidgetModel? = null
    var featureConfigs: FeatureConfigsModel? = null
    var regWidgetConfigs: RegistrationWidgetModel? = null
    var userRegConfigs: UserRegConfigsModel? = null
    var userTradeConfigs: UserTradeConfigsModel? = null
    var agreements: AgreementsModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tradeWidgetConfigs = nullableTradingWidgetModelAdapter.fromJson(reader)
        1 -> featureConfigs = nullableFeatureConfigsModelAdapter.fromJson(reader)
        2 -> regWidgetConfigs = nullableRegistrationWidgetModelAdapter.fromJson(reader)
        3 -> userRegConfigs = nullableUserRegConfigsModelAdapter.fromJson(reader)
        4 -> userTradeConfigs = nullableUserTradeConfigsModelAdapter.fromJson(reader)
        5 -> agreements = nullableAgreementsModelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be consumed as well as the name, or the next hasNext and selectName
          // calls would land on the value instead of the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NydigResponseModel(
        tradeWidgetConfigs = tradeWidgetConfigs,
        featureConfigs = featureConfigs,
        regWidgetConfigs = regWidgetConfigs,
        userRegConfigs = userRegConfigs,
        userTradeConfigs = userTradeConfigs,
        agreements = agreements
    )
  }

  override fun toJson(writer: JsonWriter, value_: NydigResponseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table, each paired with the nested adapter
    // that reads it back in fromJson.
    writer.beginObject()
    writer.name("tradeWidgetConfigs")
    nullableTradingWidgetModelAdapter.toJson(writer, value_.tradeWidgetConfigs)
    writer.name("featureConfigs")
    nullableFeatureConfigsModelAdapter.toJson(writer, value_.featureConfigs)
    writer.name("regWidgetConfigs")
    nullableRegistrationWidgetModelAdapter.toJson(writer, value_.regWidgetConfigs)
    writer.name("userRegConfigs")
    nullableUserRegConfigsModelAdapter.toJson(writer, value_.userRegConfigs)
    writer.name("userTradeConfigs")
    nullableUserTradeConfigsModelAdapter.toJson(writer, value_.userTradeConfigs)
    writer.name("agreements")
    nullableAgreementsModelAdapter.toJson(writer, value_.agreements)
    writer.endObject()
  }

  /**
   * The capacity 40 equals the output length: 21 characters of prefix, 18 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("NydigResponseModel").append(')') }
}
