/*
 * Holds a company's id, segment id and name, plus a token-enforcement flag, all filled by Gson.
 * The JSON key vipTokenEnabled fills isTokenEnforced, which stays false when absent and is
 * read-only outside.
 */
package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.annotations.SerializedName

class TokenEnforcementDataContainer : BaseDataContainer() {
    @SerializedName("companyId")
    var companyId: String? = null
        private set
    @SerializedName("segmentId")
    var segmentId: String? = null
        private set

    @SerializedName("companyName")
    var companyName: String? = null
        private set

    @SerializedName("vipTokenEnabled")
    var isTokenEnforced = false
        private set
}
