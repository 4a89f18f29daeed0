/*
 * Gson container for the result of an approve or decline. Every setter is private, so values come
 * only from deserialization. The two booleans stay false when their keys are missing.
 */
package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.annotations.SerializedName

class BusinessApprovalDeclineDataContainer : BaseDataContainer(){

    @SerializedName("oobCached")
    var isOobCached: Boolean = false
        private set

    @SerializedName("errorCode")
    var errorCode: String? = null
        private set

    @SerializedName("errorMessage")
    var errorMessage: String? = null
        private set

    @SerializedName("success")
    var isSuccess: Boolean = false
        private set

    @SerializedName("guid")
    var guid : String? = null
        private set
}
