package com.banking.bankinglibrary.model.request.beans

/**
 * Asks the receipts service for the signed-in customer's integration user.
 */
class IntegrationUserInfoObj : BaseInfoObj() {

    init {
        requestType = 1097
    }
}
