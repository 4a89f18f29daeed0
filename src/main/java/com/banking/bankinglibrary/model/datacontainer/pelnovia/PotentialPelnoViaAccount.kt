package com.banking.bankinglibrary.model.datacontainer.pelnovia

/**
 * A checking account offered to the vendor's eligibility check.
 */
data class PotentialPelnoViaAccount(
    val accountNumber: String,
    val additionalInfo: PelnoViaVisaInfo
)
