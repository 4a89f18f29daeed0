package com.banking.bankinglibrary.model.datacontainer.pelnovia

/**
 * The body that enrolls one of the user's accounts with the mobile-cash vendor.
 */
data class NewPelnoViaAccount(
    val institutionId: String,
    val institutionUserId: String,
    val accountNumber: String,
    val pelnoViaVisaInfo: PelnoViaVisaInfo
)
