/*
 * Adapter that lets a plain (Boolean) -> Unit lambda serve as a
 * FingerprintLoginFragment.BiometricButtonListener, passing each state flag to it unchanged.
 */
package com.banking.bankinglibrary.login

import com.banking.bankinglibrary.epoxylogin.FingerprintLoginFragment

/**
 * Forwards biometric button state changes to [callback].
 */
internal class BiometricButtonStateListener(
    private val callback: (Boolean) -> Unit,
) : FingerprintLoginFragment.BiometricButtonListener {
    override fun onButtonStateChanged(isBiometricButtonEnabled: Boolean) {
        callback.invoke(
            isBiometricButtonEnabled,
        )
    }
}
