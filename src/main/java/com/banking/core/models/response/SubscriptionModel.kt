/*
 * Holds one subscription as Moshi reads it from JSON; @JsonClass asks Moshi to use an adapter
 * built for this class. The nested types carry the schedule, the actions with their attributes,
 * and the event conditions.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonClass

/**
 * One scheduled (subscription) transfer: its event, schedule state and actions.
 */
@JsonClass(generateAdapter = true)
data class SubscriptionModel(
    val createdDateTime: String?,
    val eventTypeId: String,
    val fiCustomerId: String,
    val fiId: String,
    val fulfillment: Fulfillment?,
    val id: String,
    val status: String,
    val subscriptionActions: List<SubscriptionAction>?,
    val subscriptionEventConditions: List<SubscriptionEventCondition>?,
    val updateDateTime: String?
) {
    /**
     * Schedule progress. Each field may be null when the server leaves it out.
     */
    data class Fulfillment(
        val endDate: String?,
        val nextDate: String?,
        val remainingRuns: Int?
    )

    /**
     * A named action whose attributes default to null when none are sent.
     */
    data class SubscriptionAction(
        val name: String?,
        val subscriptionActionAttributes: List<SubscriptionActionAttribute>? = null
    ) {
        /**
         * One key and value pair; either side may be null.
         */
        data class SubscriptionActionAttribute(
            val key: String?,
            val value: String?
        )
    }

    /**
     * A key and value condition on the event; both may be null.
     */
    data class SubscriptionEventCondition(
        val key: String?,
        val value: String?
    )
}
