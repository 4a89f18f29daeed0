/*
 * Lets a ViewModelProvider build MfaViewModel, which takes no constructor arguments.
 */
package com.banking.bankinglibrary.mfa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory that creates [MfaViewModel].
 */
internal class MfaViewModelFactory() : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This also accepts supertypes such as ViewModel itself; any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(MfaViewModel::class.java)) {
            return MfaViewModel() as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
