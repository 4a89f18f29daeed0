/*
 * Draws an icon button for a LoginFragment, with its content taken from
 * LoginFragmentComposables.iconContent. A click goes through the companion's onIconClick to
 * fragment.handleBack.
 */
package com.banking.bankinglibrary.activities.fragment

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import com.banking.bankinglibrary.activities.fragment.LoginFragmentComposables

class ClearIconAction(
	private val fragment: LoginFragment
) {
	@Composable
	fun drawIcon() {
		// The icon button is only shown while the fragment's state allows it.
		val visible by LoginFragment.getCanGoBackState(this.fragment)
		if (!visible) {
			return
		}

		IconButton(
			onClick = { onIconClick(this.fragment) },
			content = LoginFragmentComposables.iconContent
		)
	}

	companion object {
		fun onIconClick(fragment: LoginFragment) {
			fragment.handleBack()
		}
	}
}
