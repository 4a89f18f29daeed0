/*
 * Holds ten required non-null String fields, amount included; as a data class it compares by
 * value.
 */
package com.banking.core.models.request

data class PutScheduleTransferRequestBody(
    val pageId: String,
    val from: String,
    val to: String,
    val amount: String,
    val memo: String,
    val frequency: String,
    val startdate: String,
    val lifetype: String,
    val paymentOption: String,
    val subscriptionId: String,
)
