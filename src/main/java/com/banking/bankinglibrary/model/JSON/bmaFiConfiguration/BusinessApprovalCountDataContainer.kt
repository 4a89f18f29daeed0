package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import rl.c_2

class BusinessApprovalCountDataContainer : BaseDataContainer(){

    /**
     * The count is held as a String, so callers must parse it before doing arithmetic.
     */
    @c_2("approvalsTotalCount")
    var approvalsTotalCount: String? = null

    @c_2("oobEnabledActions")
    private var oobEnabledActions: String? = null
}
