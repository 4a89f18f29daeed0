package com.banking.bankinglibrary.model.request.beans

/**
 * Asks the receipts service for an access token for the integration user, passing the last token
 * it issued (null when none is stored).
 */
class IntegrationUserTokenInfoObj(private val oldToken: String?) : BaseInfoObj() {

    init {
        requestType = 1098
    }

    fun getOldToken(): String? = oldToken
}
