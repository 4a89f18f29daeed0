package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The MFA status of an accepted OTP. */
const val ACCEPTED = "ACCEPTED"

/**
 * The answer to an OTP initiation: the MFA status and, once accepted, a short-lived MFA token.
 */
@Root(strict = false)
class InitiateOTPDataContainer : BaseDataContainer() {
    @field:Element(name = "mfaStatus", required = false)
    var mFAStatus: String? = null

    @field:Element(name = "shortLivedMfaToken", required = false)
    var shortLivedMfaToken: String? = null
}
