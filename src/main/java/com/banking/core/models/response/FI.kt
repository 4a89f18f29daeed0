package com.banking.core.models.response

/**
 * Both members are non-null and required on construction.
 */
data class FI(
    val secondaryDisclosure: SecondaryDisclosure,
    val appRatings: AppRatings
)
