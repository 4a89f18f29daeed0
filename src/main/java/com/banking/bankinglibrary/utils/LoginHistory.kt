package com.banking.bankinglibrary.utils

/** The last user who tried to sign in on this device, kept encrypted in the preferences. */
object LoginHistory {
    const val LAST_LOGIN_USER_KEY = "lastLoginUser"

    @JvmStatic
    fun record(username: String, encryptedUsername: String?) {
        if (username.isNotEmpty()) {
            Prefs.putString(LAST_LOGIN_USER_KEY, encryptedUsername)
        }
    }
}
