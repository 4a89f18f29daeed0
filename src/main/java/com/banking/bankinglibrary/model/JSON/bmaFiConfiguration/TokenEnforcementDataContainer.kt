package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import rl.c_2

/**
 * isTokenEnforced stays false unless it is set when the container is populated. Its setter is
 * private.
 */
class TokenEnforcementDataContainer : BaseDataContainer() {
    @c_2("companyId")
    var companyId: String? = null
        private set
    @c_2("segmentId")
    var segmentId: String? = null
        private set

    @c_2("companyName")
    var companyName: String? = null
        private set

    @c_2("vipTokenEnabled")
    var isTokenEnforced = false
        private set
}
