/*
 * Builds the MFA view model for ViewModelProvider and rejects any class it cannot supply.
 */
package com.banking.bankinglibrary.mfa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory class that creates the MFA view model.
 */
class MFAViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for any requested class MFAViewModel can be assigned to, so asking for
        // ViewModel::class.java also returns an MFAViewModel.
        if (modelClass.isAssignableFrom(MFAViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MFAViewModel() as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
