package com.banking.bankinglibrary.model.datacontainer.pelnovia

/**
 * The body that asks the vendor for a cash access code on an enrolled account.
 */
data class NewPelnoViaOrder(
    val institutionId: String,
    val institutionUserId: String,
    val orderType: PelnoViaOrderType,
    val pelnoViaCustomerId: String,
    val pelnoViaAccountId: String
)
