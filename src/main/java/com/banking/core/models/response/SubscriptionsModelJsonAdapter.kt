/*
 * Converts SubscriptionsModel to and from JSON with Moshi. It reads the list through a child
 * adapter, which applies the SubscriptionModel rules to each element. It reads success as a
 * required boolean and skips unknown keys.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SubscriptionsModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SubscriptionsModel>() {
  /**
   * Index 0 is "subscriptions" and index 1 is "success", matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("subscriptions", "success")

  private val nullableListOfSubscriptionModelAdapter: JsonAdapter<List<SubscriptionModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubscriptionModel::class.java),
      emptySet(), "subscriptions")

  /**
   * Boolean::class.java resolves to the primitive boolean type, so this adapter is meant for
   * non-null values, and a JSON null is rejected in fromJson.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  /**
   * The capacity 40 is 21 characters of prefix, plus 18 for the class name, plus 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SubscriptionsModel").append(')') }

  override fun fromJson(reader: JsonReader): SubscriptionsModel {
    var subscriptions: List<SubscriptionModel>? = null
    // Held as a nullable Boolean so that an absent "success" key stays null and can be reported
    // after the loop.
    var success: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A missing or null "subscriptions" both leave this null, and an empty array gives an
        // empty list.
        0 -> subscriptions = this.nullableListOfSubscriptionModelAdapter.fromJson(reader)
        1 -> success = this.booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("success", "success", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // A missing "success" throws here even when "subscriptions" was read without error.
    success ?: throw Util.missingProperty("success", "success", reader)

    return SubscriptionsModel(
        subscriptions = subscriptions,
        success = success
    )
  }

  override fun toJson(writer: JsonWriter, value: SubscriptionsModel?) {
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("subscriptions")
    this.nullableListOfSubscriptionModelAdapter.toJson(writer, value.subscriptions)

    writer.name("success")
    this.booleanAdapter.toJson(writer, value.success)

    writer.endObject()
  }
}
