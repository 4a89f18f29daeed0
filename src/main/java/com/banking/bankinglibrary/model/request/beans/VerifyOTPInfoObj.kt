/*
 * Builds the XML AuthToken request that submits a one-time passcode for verification. Simple XML
 * nests the passcode under mfaInfo, the destination's protocol and id under
 * mfaInfo/chosenDestination, and authId under authInfo. The init block fills the fiid from
 * resources and sets the inherited request type, so callers set only the four nullable fields.
 */
package com.banking.bankinglibrary.model.request.beans

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Path
import org.simpleframework.xml.Root

/**
 * Request bean carrying the one-time passcode and the chosen destination to verify
 */
@Root(name = "AuthToken", strict = false)
@NamespaceList(
    Namespace(prefix = "ns2", reference = "http://schema.example/fs/common/v2"),
    Namespace(reference = "http://schema.example/platform/integration/identity/authToken/v2"),
    Namespace(prefix = "ns3", reference = "http://schema.example/domain/banking/notification/v2"))
class VerifyOTPInfoObj : BaseInfoObj() {

    @field:Element(name = "oneTimePasscode", required = false)
    @field:Path(value = "mfaInfo")
    var oneTimePasscode: String? = null

    /**
     * This shares one Path with destId, so protocol and id are written as siblings inside a single
     * chosenDestination element in the notification namespace.
     */
    @field:Namespace(reference = "http://schema.example/domain/banking/notification/v2")
    @field:Element(name = "protocol", required = false)
    @field:Path(value = "mfaInfo/chosenDestination")
    var channelType: String? = null

    @field:Namespace(reference = "http://schema.example/domain/banking/notification/v2")
    @field:Element(name = "id", required = false)
    @field:Path(value = "mfaInfo/chosenDestination")
    var destId: String? = null

    @field:Element(name = "authId", required = false)
    @field:Path(value = "authInfo")
    var authId: String? = null

    /**
     * Unlike the other elements, this one is required, and it is fixed at MOBILE_APP.
     */
    @field:Element(name = "requestChannel")
    private var mRequestChannel: String = "MOBILE_APP"

    @field:Element(name = "fiid", required = false)
    private var mFiid: String

    init {
        mFiid = Utils.convertFIIDfromDIFormat(Utils.resourceString(R.string.fiid))
        requestType = 2024
    }
}
