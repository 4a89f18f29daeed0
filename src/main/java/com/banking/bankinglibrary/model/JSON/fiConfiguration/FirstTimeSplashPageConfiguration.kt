package com.banking.bankinglibrary.model.JSON.fiConfiguration

import rl.c_2

class FirstTimeSplashPageConfiguration : FIConfiguration {
	@c_2("enabled")
	var isEnabled: Boolean = false
		/**
		 * It is false unless assigned, and only this class can assign it.
		 */
		private set
}
