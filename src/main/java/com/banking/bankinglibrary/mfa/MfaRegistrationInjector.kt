package com.banking.bankinglibrary.mfa

/**
 * Injects the members of a MFAAddOptionController (the activity component implements it).
 */
interface MfaRegistrationInjector {
    fun inject(target: MFAAddOptionController)
}
