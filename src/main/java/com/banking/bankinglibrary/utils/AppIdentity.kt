package com.banking.bankinglibrary.utils

import com.banking.bankinglibrary.R

/**
 * A simple indication of the configuration and platform the app is being run on, as reported by the
 * [platformInfo] field.
 */
object AppIdentity {

    /**
     * Replaceable. The default object relies on PlatformInfo's default methods.
     */
    var platformInfo: PlatformInfo = object : PlatformInfo {}

    // app token has a different resource for tablet vs phone
    @JvmStatic
    fun getAppToken(): String {
        return if (platformInfo.isTablet())
            platformInfo.getString(R.string.tablet_app_token)
        else
            platformInfo.getString(R.string.app_token)
    }

    /**
     * code ANDRDTBL on tablet
     * code ANDRD otherwise
     */
    @JvmStatic
    fun getPlatformCode(): String {
        return if (platformInfo.isTablet()) "ANDRDTBL" else "ANDRD"
    }

    /**
     * @return int platform bitmask: 2 for phone, 1 for tablet, 4 for business.
     */
    fun getPlatformMask(): Int {
        // Bits are summed: phone 2, tablet 1, business 4. For example, tablet plus business gives
        // 5.
        var platform = 0
        if (platformInfo.isPhone()) {
            platform += 2
        }
        if (platformInfo.isTablet()) {
            platform += 1
        }
        if (platformInfo.isBusiness()) {
            platform += 4
        }
        return platform
    }


    /**
     * App name for the platform bitmask from [getPlatformMask].
     */
    @JvmStatic
    fun getAppName(): String {
        // Phone only (2) and business only (4) both map to the Biz name. Masks 0 and 6 fall to the
        // default.
        return when (getPlatformMask()) {
            1, 7 -> "AndroidTabletBankingApp"
            2, 4 -> "AndroidBizBankingApp"
            3, 5 -> "AndroidTabBizBankingApp"
            // Default fall back
            else -> "AndroidBankingApp"
        }
    }

    @JvmStatic
    fun getAppTypeName(): String {
        // Same mapping as getAppName.
        return when (getPlatformMask()) {
            1, 7 -> "AndroidTabletBankingApp"
            2, 4 -> "AndroidBizBankingApp"
            3, 5 -> "AndroidTabBizBankingApp"
            // Default fall back
            else -> "AndroidBankingApp"
        }
    }
}
