/*
 * Handles key events from the username field: invoke passes keyEvent.f() to onBackspace, which
 * returns false for any key but backspace. On backspace, if the saved username is masked, the
 * field, the saved username and the masked flag are all reset at once.
 */
package com.banking.bankinglibrary.activities.fragment

import android.view.KeyEvent
import androidx.compose.runtime.getValue
import q0.a_2
import q0.b_2
import q0.d_2

class BackspaceKeyHandler(
	private val fragment: LoginFragment
) : (b_2) -> Boolean {
	fun onBackspace(keyEvent: KeyEvent): Boolean {
		// Only the backspace key is consumed here.
		if (!a_2.p(d_2.a(keyEvent), a_2.a.b())) {
			return false
		}

		timber.log.Timber.d("Backspace Tapped UsernameTextField")
		val unShowMaskedUserName by LoginFragment.getUsernameSavedState(this.fragment)
		if (unShowMaskedUserName) {
			// A masked saved username is cleared as a whole.
			timber.log.Timber.d("UsernameTextField username is masked")
			LoginFragment.getUserNameState(this.fragment).value = ""
			LoginFragment.setSavedUsername("")
			LoginFragment.getUsernameSavedState(this.fragment).value = false
		}
		// Backspace is reported as handled even when nothing was masked.
		return true
	}

	override fun invoke(keyEvent: b_2): Boolean {
		return onBackspace(keyEvent = keyEvent.f())
	}
}
