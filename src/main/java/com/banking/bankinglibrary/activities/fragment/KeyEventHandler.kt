/*
 * Passes key events to the login fragment: invoke hands keyEvent.f() to onKeyEvent, which returns
 * LoginFragment.onPasswordKeyEvent's result for this fragment.
 */
package com.banking.bankinglibrary.activities.fragment

import android.view.KeyEvent
import q0.b_2

class KeyEventHandler(
	private val fragment: LoginFragment
) : (b_2) -> Boolean {
	fun onKeyEvent(keyEvent: KeyEvent): Boolean {
		return LoginFragment.onPasswordKeyEvent(
			fragment = this.fragment,
			keyEvent = keyEvent,
		)
	}

	override fun invoke(keyEvent: b_2): Boolean {
		return onKeyEvent(keyEvent = keyEvent.f())
	}
}
