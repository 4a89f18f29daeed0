package com.banking.bankinglibrary.mfa

/**
 * Injects the members of a MFAConfirmAddOrEditOptionController (the activity component implements it).
 */
interface MfaVerificationInjector {
    fun inject(target: MFAConfirmAddOrEditOptionController)
}
