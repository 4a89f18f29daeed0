package com.banking.bankinglibrary.model.datacontainer.RDC

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import rl.c_2

/**
 * Every field stays nullable despite its default. The default additionalInfo wraps an empty entry
 * list, not null.
 */
data class RDCGetRemoteDepositsDataContainer(
    @c_2("userName")
    val userName: String? = "",
    @c_2("memberNumber")
    val memberNumber: String? = "",
    @c_2("fullName")
    val fullName: String? = "",
    @c_2("userEmail")
    val userEmail: String? = "",
    @c_2("accounts")
    val accounts: List<RDCAccountDetails>? = emptyList(),
    @c_2("additionalInfo")
    val additionalInfo: AdditionalInfo? = AdditionalInfo(emptyList())
):BaseDataContainer()
