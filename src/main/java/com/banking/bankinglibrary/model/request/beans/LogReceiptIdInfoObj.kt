/*
 * Carries a single mutable receipt id and sets request type 1099.
 */
package com.banking.bankinglibrary.model.request.beans

class LogReceiptIdInfoObj(id: String) : BaseInfoObj() {

    init {
        requestType = 1099
    }

    var receiptId: String = id
}
