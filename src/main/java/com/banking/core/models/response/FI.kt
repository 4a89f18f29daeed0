/*
 * Pairs required secondary disclosure and app rating settings taken from the library's
 * configuration model types.
 */
package com.banking.core.models.response

import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration.AppRatings
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration.SecondaryDisclosure

data class FI(
    val secondaryDisclosure: SecondaryDisclosure,
    val appRatings: AppRatings
)
