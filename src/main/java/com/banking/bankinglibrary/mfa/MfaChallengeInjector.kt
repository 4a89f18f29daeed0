package com.banking.bankinglibrary.mfa

/**
 * Injects the members of a MFAVerifyOTPController (the activity component implements it).
 */
interface MfaChallengeInjector {
    fun inject(target: MFAVerifyOTPController)
}
