/*
 * Gson container for a business customer record. Only authId, role and companyId can be read from
 * outside. The other fields are private and have no accessors in the class, and every setter is
 * private.
 */
package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.annotations.SerializedName

class BusinessCustomerDataContainer : BaseDataContainer() {

    @SerializedName("approvalStatus")
    private var approvalStatus: String? = null

    @SerializedName("id")
    private var id: String? = null

    @SerializedName("authId")
    var authId: String? = null
        private set

    @SerializedName("isCredentialSent")
    private var isCredentialSent: String? = null

    @SerializedName("role")
    var role: String? = null
        private set

    @SerializedName("person")
    private var person: String? = null

    @SerializedName("companyId")
    var companyId: String? = null
        private set

    @SerializedName("fiid")
    private var fiidEntity: FIIDEntity? = null

    /**
     * Holds the nested "fiid" object, which has a single "value" string.
     */
    inner class FIIDEntity {

        @SerializedName("value")
        var value: String? = null
            private set
    }
}
