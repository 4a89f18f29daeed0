package com.banking.bankinglibrary.mfa

/**
 * Injects the members of a MFAOptionsController (the activity component implements it).
 */
interface MfaRecoveryInjector {
    fun inject(target: MFAOptionsController)
}
