package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import rl.c_2

class BusinessCustomerDataContainer : BaseDataContainer() {

    @c_2("approvalStatus")
    private var approvalStatus: String? = null

    @c_2("id")
    private var id: String? = null

    /**
     * Only this class can assign these, so outside code reads authId, role and companyId but
     * cannot change them.
     */
    @c_2("authId")
    var authId: String? = null
        private set

    @c_2("isCredentialSent")
    private var isCredentialSent: String? = null

    @c_2("role")
    var role: String? = null
        private set

    @c_2("person")
    private var person: String? = null

    @c_2("companyId")
    var companyId: String? = null
        private set

    @c_2("fiid")
    private var fiidEntity: FIIDEntity? = null

    /**
     * An inner class, so each FIIDEntity holds its enclosing container and cannot be created
     * without one.
     */
    inner class FIIDEntity {

        @c_2("value")
        var value: String? = null
            private set
    }
}
