package com.banking.bankinglibrary.utils

import com.banking.bankinglibrary.services.LoginService

/**
 * Keeps the signed-in user's institution user id as the device's current profile after login;
 * a missing id is a failed sync. Login goes on either way.
 */
object UserProfileSync {

    fun sync(institutionUserId: String?, callback: LoginService.LoginCallback) {
        if (institutionUserId.isNullOrBlank()) {
            callback.onFailure()
        } else {
            Prefs.putString("user_profile_id", institutionUserId)
            callback.onSuccess()
        }
    }
}
