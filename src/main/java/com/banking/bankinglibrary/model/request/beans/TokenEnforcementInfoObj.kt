/*
 * Holds an FIID and a company id for request type 2023.
 */
package com.banking.bankinglibrary.model.request.beans

class TokenEnforcementInfoObj(
    private val fIID: String,
    val companyId: String
) : BaseInfoObj() {

    init {
        requestType = 2023
    }

    val FIID: String
        get() {
            // This returns the FIID unchanged, with no DI-format conversion.
            return fIID
        }
}
