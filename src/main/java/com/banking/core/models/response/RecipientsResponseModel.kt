package com.banking.core.models.response

/**
 * The user's transfer recipients.
 */
data class RecipientsResponseModel(
    val recipients: List<RecipientModel> = emptyList()
) : BaseResponse()
