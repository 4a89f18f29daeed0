/*
 * Holds the feature configuration strings read from JSON and derives two checks from them: whether
 * the speed bump is on, and whether the response carries the fields needed to proceed.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonClass
import app.util.AccountUtils

@JsonClass(generateAdapter = true)
data class FeatureConfigsModel(
    val fiName : String?,
    val contactInfo : String?,
    val vendorEsign : String?,
    val generalLedgerAccountNumber : String?,
    val learnMoreInfo : String?,
    val taxInfo : String?,
    val sourceUrl : String?,
    val minBuyLimit : String?,
    val maxBuyLimit : String?,
    val callInfo : String?,
    val vendorPrivacy : String?,
    val fiAgreement : String?,
    val enableNydigSpeedBump: String?
) {
    /**
     * A missing flag counts as enabled, while a present value is true only when it equals "true"
     * ignoring case, so "yes" or "1" turns it off.
     */
    val isNydigSpeedbumpEnabled: Boolean
        get() =  if(enableNydigSpeedBump != null) enableNydigSpeedBump.toBoolean() else true

    /**
     * Passes only if all seven listed fields pass AccountUtils.isNotBlank; fiName, vendorEsign,
     * generalLedgerAccountNumber, vendorPrivacy, fiAgreement and the speed bump flag are not
     * checked.
     */
    fun isValidResponse() : Boolean {
        return AccountUtils.isNotBlank(contactInfo) &&
                AccountUtils.isNotBlank(learnMoreInfo) &&
                AccountUtils.isNotBlank(taxInfo) &&
                AccountUtils.isNotBlank(sourceUrl) &&
                AccountUtils.isNotBlank(minBuyLimit) &&
                AccountUtils.isNotBlank(maxBuyLimit) &&
                AccountUtils.isNotBlank(callInfo)
    }

}
