package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import rl.c_2

class BusinessApprovalDeclineDataContainer : BaseDataContainer(){

    /**
     * Both flags start false. All setters are private, so outside code can read these fields but
     * never assign them.
     */
    @c_2("oobCached")
    var isOobCached: Boolean = false
        private set

    @c_2("errorCode")
    var errorCode: String? = null
        private set

    @c_2("errorMessage")
    var errorMessage: String? = null
        private set

    @c_2("success")
    var isSuccess: Boolean = false
        private set

    @c_2("guid")
    var guid : String? = null
        private set
}
