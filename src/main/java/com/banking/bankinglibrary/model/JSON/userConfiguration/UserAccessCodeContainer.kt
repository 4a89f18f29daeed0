/*
 * Carries an OTP and its age as Gson reads them from JSON, and turns the stored age string into
 * whole minutes.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

import com.google.gson.annotations.SerializedName

class UserAccessCodeContainer : BaseDataContainer() {

    /**
     * Raw age string from JSON; otpAge parses it as an integer and divides by 60, so "130" reads
     * as "2".
     */
    @SerializedName("otpAge")
    private var mOtpAge: String? = null

    @SerializedName("otp")
    val otp: String? = null

    // OTP age in whole minutes
    val otpAge: String
        get() = mOtpAge?.let { Integer.parseInt(it) }!!.div(60).toString()
}
