/*
 * Gson container for the approvals total, kept as a String. The private oobEnabledActions can only
 * be filled during deserialization.
 */
package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.annotations.SerializedName

class BusinessApprovalCountDataContainer : BaseDataContainer(){

    @SerializedName("approvalsTotalCount")
    var approvalsTotalCount: String? = null

    @SerializedName("oobEnabledActions")
    private var oobEnabledActions: String? = null
}
