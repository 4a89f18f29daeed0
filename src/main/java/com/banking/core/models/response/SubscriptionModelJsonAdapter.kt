/*
 * Converts SubscriptionModel to and from JSON objects with Moshi. The constructor asks the shared
 * Moshi instance for one child adapter per value type. fromJson matches each key against options,
 * hands the value to the child adapter for that index, and holds the results in local nullable
 * variables. After the object closes, it checks the required fields and then builds the model.
 * toJson writes all ten names in a fixed order and passes optional nulls to the nullable adapters.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SubscriptionModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SubscriptionModel>() {
  /**
   * The position of each name here is the index that selectName returns and that the when branches
   * in fromJson match on, so reordering this list means renumbering those branches; for example
   * "fiId" is at index 3 and is read by branch 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("createdDateTime",
      "eventTypeId", "fiCustomerId", "fiId", "fulfillment", "id", "status",
      "subscriptionActions", "subscriptionEventConditions", "updateDateTime")

  /**
   * Shared by the two optional string fields, createdDateTime and updateDateTime, so a JSON null
   * for either is kept as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "createdDateTime")

  /**
   * Shared by the five required string fields; a JSON null still comes back as null here, and each
   * branch turns that into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "eventTypeId")

  private val nullableFulfillmentAdapter: JsonAdapter<SubscriptionModel.Fulfillment?> =
      moshi.adapter(SubscriptionModel.Fulfillment::class.java, emptySet(),
      "fulfillment")

  /**
   * The element type is built with Types.newParameterizedType because a plain List class would not
   * tell Moshi which element adapter to use.
   */
  private val nullableListOfSubscriptionActionAdapter:
      JsonAdapter<List<SubscriptionModel.SubscriptionAction>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, SubscriptionModel.SubscriptionAction::class.java), emptySet(),
      "subscriptionActions")

  private val nullableListOfSubscriptionEventConditionAdapter:
      JsonAdapter<List<SubscriptionModel.SubscriptionEventCondition>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, SubscriptionModel.SubscriptionEventCondition::class.java),
      emptySet(), "subscriptionEventConditions")

  /**
   * The capacity 39 matches the result exactly: 21 characters of "GeneratedJsonAdapter(", plus 17
   * for the class name, plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SubscriptionModel").append(')') }

  override fun fromJson(reader: JsonReader): SubscriptionModel {
    // Every field starts as null so a missing key can be told apart after the loop; if a key
    // repeats, the later value overwrites the earlier one.
    var createdDateTime: String? = null
    var eventTypeId: String? = null
    var fiCustomerId: String? = null
    var fiId: String? = null
    var fulfillment: SubscriptionModel.Fulfillment? = null
    var id: String? = null
    var status: String? = null
    var subscriptionActions: List<SubscriptionModel.SubscriptionAction>? = null
    var subscriptionEventConditions: List<SubscriptionModel.SubscriptionEventCondition>? = null
    var updateDateTime: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> createdDateTime = this.nullableStringAdapter.fromJson(reader)
        // An explicit null for a required field fails here at once, while a key that never appears
        // is only caught by the checks after endObject.
        1 -> eventTypeId = this.stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("eventTypeId", "eventTypeId", reader)
        2 -> fiCustomerId = this.stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("fiCustomerId", "fiCustomerId", reader)
        3 -> fiId = this.stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("fiId", "fiId", reader)
        4 -> fulfillment = this.nullableFulfillmentAdapter.fromJson(reader)
        5 -> id = this.stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "id", reader)
        6 -> status = this.stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("status", "status", reader)
        7 -> subscriptionActions = this.nullableListOfSubscriptionActionAdapter.fromJson(reader)
        8 -> subscriptionEventConditions =
                this.nullableListOfSubscriptionEventConditionAdapter.fromJson(reader)
        9 -> updateDateTime = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Required fields are checked in this order, so when several are absent the error names
    // eventTypeId first; each check also smart-casts the variable to non-null for the constructor
    // call.
    eventTypeId ?: throw Util.missingProperty("eventTypeId", "eventTypeId", reader)
    fiCustomerId ?: throw Util.missingProperty("fiCustomerId","fiCustomerId", reader)
    fiId ?: throw Util.missingProperty("fiId", "fiId", reader)
    id ?: throw Util.missingProperty("id", "id", reader)
    status ?: throw Util.missingProperty("status", "status", reader)

    return SubscriptionModel(
        createdDateTime = createdDateTime,
        eventTypeId = eventTypeId,
        fiCustomerId = fiCustomerId,
        fiId = fiId,
        fulfillment = fulfillment,
        id = id,
        status = status,
        subscriptionActions = subscriptionActions,
        subscriptionEventConditions = subscriptionEventConditions,
        updateDateTime = updateDateTime
    )
  }

  override fun toJson(writer: JsonWriter, value: SubscriptionModel?) {
    // A null model is rejected instead of being written as JSON null; callers that need null
    // support must use the nullSafe wrapper that the message names.
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
        " values.")
    writer.beginObject()
    writer.name("createdDateTime")
    this.nullableStringAdapter.toJson(writer, value.createdDateTime)

    writer.name("eventTypeId")
    this.stringAdapter.toJson(writer, value.eventTypeId)

    writer.name("fiCustomerId")
    this.stringAdapter.toJson(writer, value.fiCustomerId)

    writer.name("fiId")
    this.stringAdapter.toJson(writer, value.fiId)

    writer.name("fulfillment")
    this.nullableFulfillmentAdapter.toJson(writer, value.fulfillment)

    writer.name("id")
    this.stringAdapter.toJson(writer, value.id)

    writer.name("status")
    this.stringAdapter.toJson(writer, value.status)

    writer.name("subscriptionActions")
    this.nullableListOfSubscriptionActionAdapter.toJson(writer, value.subscriptionActions)

    writer.name("subscriptionEventConditions")
    this.nullableListOfSubscriptionEventConditionAdapter.toJson(writer,
        value.subscriptionEventConditions)

    writer.name("updateDateTime")
    this.nullableStringAdapter.toJson(writer, value.updateDateTime)

    writer.endObject()
  }
}
