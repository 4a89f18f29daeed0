package com.banking.bankinglibrary.utils

import app.session.SessionState

/**
 * The platform this app instance is being run on
 */
interface PlatformInfo {

    /**
     * Get a string from the resources of the app.
     *
     * @param strResId
     * @return string from resources
     */
    fun getString(strResId: Int): String {
        return Utils.getResourceString(strResId)
    }

    /**
     *
     * @return true if install is Business
     */
    fun isBusiness(): Boolean {
        // Business when either session flag is set.
        return SessionState.getInstance().pendingFlag || SessionState.getInstance().loadedFlag
    }

    /**
     *
     * @return true if install is Phone
     */
    fun isPhone(): Boolean {
        // Reads the session's TIN flag, not the device form factor.
        return SessionState.getInstance().isTinEnabled()
    }

    /**
     *
     * @return true if install is Tablet
     */
    fun isTablet(): Boolean {
        return PlatformUtils.isTablet()
    }
}
