/*
 * Groups a user's identity fields, account list and extra key-value info under BaseDataContainer.
 */
package com.banking.bankinglibrary.model.datacontainer.RDC

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.annotations.SerializedName

data class RDCGetRemoteDepositsDataContainer(
    @SerializedName("userName")
    val userName: String? = "",
    @SerializedName("memberNumber")
    val memberNumber: String? = "",
    @SerializedName("fullName")
    val fullName: String? = "",
    @SerializedName("userEmail")
    val userEmail: String? = "",
    @SerializedName("accounts")
    val accounts: List<RDCAccountDetails>? = emptyList(),
    @SerializedName("additionalInfo")
    val additionalInfo: AdditionalInfo? = AdditionalInfo(emptyList())
):BaseDataContainer()
