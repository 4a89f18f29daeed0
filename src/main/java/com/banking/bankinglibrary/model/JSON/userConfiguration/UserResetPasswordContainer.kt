/*
 * Holds the flags Gson reads from JSON about a password reset: whether the reset worked, and, kept
 * private, whether the unlock worked.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

import com.google.gson.annotations.SerializedName

class UserResetPasswordContainer : BaseDataContainer() {

    @SerializedName("resetSuccessful")
    val isResetSuccessful: Boolean = false

    @SerializedName("unlockSuccessful")
    private var mUnlockSuccessful: Boolean = false
}
