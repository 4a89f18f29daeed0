package com.banking.core.models.response

/**
 * A transfer recipient at this institution.
 */
data class RecipientModel(
    val accountId: String,
    val accountType: String,
    val customerId: String,
    val fiCustomerId: String,
    val fiId: String,
    val id: String,
    val nickName: String,
    val passCode: String
) : BaseResponse()
