package com.banking.bankinglibrary.mfa

/**
 * Injects the members of a MFAEditOptionsController (the activity component implements it).
 */
interface MfaSettingsInjector {
    fun inject(target: MFAEditOptionsController)
}
