/*
 * Sends a decline action for one business approval item through the gateway and hands the reply to
 * BusinessApprovalDeclineParser. The URL joins, in order, the base, a path formatted from five
 * bean fields, an approval-channel segment and an optional delivery-date segment. Headers add the
 * BMA set, a JSON Accept and the OOB-cached flag, then at most one group of credentials picked in
 * a fixed priority. getURL and getRequestHeaders both need mBaseInfoObj to be a
 * BusinessApprovalDeclineInfoObj.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.BusinessApprovalDeclineInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import parsers.JsonResponseParser
import app.response.parsers.BusinessApprovalDeclineParser
import java.net.UnknownHostException

/**
 * Business Approval Decline service request
 *
 */
class BusinessApprovalDeclineRequest : GatewayServiceRequest() {
    override fun getURL(): String {
        // If a different bean type was set, this cast throws; getRequestHeaders repeats the same
        // cast.
        val approvalDeclineInfoObj: BusinessApprovalDeclineInfoObj = mBaseInfoObj as BusinessApprovalDeclineInfoObj

        // after formatting
        val businessUrlAppend = Utils.getStringForId(
                R.string.approval_decline_url, approvalDeclineInfoObj.FIID,
                approvalDeclineInfoObj.authId, approvalDeclineInfoObj.approvalItemId,
                approvalDeclineInfoObj.actionType, approvalDeclineInfoObj.approvalType)
        // The parts are appended in a fixed order: base, formatted path, channel, then the
        // delivery date if present.
        val retString = StringBuilder()
        retString.append(mStrBaseUrl)
        retString.append(businessUrlAppend)
        val approvalChannelUrl = Utils.getStringForId(R.string.approval_channel_url,
                approvalDeclineInfoObj.approvalChannel)
        retString.append(approvalChannelUrl)

        // appending deliveryDate to url only if it is not null or empty
        val deliveryDate: String? = approvalDeclineInfoObj.deliveryDate
        // A null or empty delivery date adds nothing, so the URL then ends with the channel
        // segment.
        if (null != deliveryDate && deliveryDate.length != 0) {
            val deliveryDateUrl = Utils.getStringForId(
                    R.string.delivery_date_url, approvalDeclineInfoObj.deliveryDate)
            retString.append(deliveryDateUrl)
        }

        // final url : base + businessUrlAppendedString
        return retString.toString()
    }

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val mutableMap: MutableMap<String, String> = super.getRequestHeaders()
        // BMA headers go in before Accept and the OOB entries, so those later keys replace any
        // same-named values already in the map.
        super.addBMAHeaders(mutableMap)
        mutableMap[Utils.getStringForId(R.string.accept)] = "application/json"
        val mBusinessApprovalDeclineInfoObj = mBaseInfoObj as BusinessApprovalDeclineInfoObj

        // extract header params
        val isOOBCached: Boolean = mBusinessApprovalDeclineInfoObj.isOOBCached
        val stateHandle: String? = mBusinessApprovalDeclineInfoObj.stateHandle
        val transactionId: String? = mBusinessApprovalDeclineInfoObj.transactionId
        val vipToken: String? = mBusinessApprovalDeclineInfoObj.vIPToken
        val consumerKey: String? = mBusinessApprovalDeclineInfoObj.consumerKey
        val altCredentials: String? = mBusinessApprovalDeclineInfoObj.alternateCredentials
        // The cached flag is always sent as "true" or "false". Credential headers are considered
        // only when it is false.
        if (isOOBCached) {
            mutableMap[Utils.getStringForId(R.string.di_oob_cached)] = isOOBCached.toString()
        } else {
            mutableMap[Utils.getStringForId(R.string.di_oob_cached)] = isOOBCached.toString()
            // The priority is: state handle with transaction id, then VIP token alone, then
            // consumer key with alternate credentials. Each pair needs both values non-empty, and
            // only the first group that qualifies is sent. For example, an empty state handle with
            // a VIP token v1 sends only the VIP token. If no group qualifies, no credential header
            // is added.
            if (null != stateHandle && stateHandle.length > 0 && null != transactionId && transactionId.length > 0) {
                mutableMap[Utils.getStringForId(R.string.di_oob_statehandle)] = stateHandle.toString()
                mutableMap[Utils.getStringForId(R.string.di_oob_tid)] = transactionId.toString()
            } else if (null != vipToken && vipToken.length > 0) {
                mutableMap[Utils.getStringForId(R.string.di_vip_token)] = vipToken.toString()
            } else if (null != consumerKey && consumerKey.length > 0 && null != altCredentials && altCredentials.length > 0) {
                mutableMap[Utils.getStringForId(R.string.di_oob_consumerkey)] = consumerKey.toString()
                mutableMap[Utils.getStringForId(R.string.di_oob_altcredentials)] = altCredentials.toString()
            }
        }
        return mutableMap
    }

    override fun getResponseHandler(contentType: String?): JsonResponseParser = BusinessApprovalDeclineParser()

    init {
        setMethodType(4)
        setContentType("application/json")
    }
}
