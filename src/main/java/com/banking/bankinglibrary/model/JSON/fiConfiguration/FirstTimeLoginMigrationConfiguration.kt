package com.banking.bankinglibrary.model.JSON.fiConfiguration

import rl.c_2

class FirstTimeLoginMigrationConfiguration : FIConfiguration {
	@c_2("enabled")
	var isEnabled: Boolean = false
		private set

	/**
	 * Nothing ties this to isEnabled, so url may be null even when enabled.
	 */
	@c_2("url")
	var firstTimeLoginMigrationUrl: String? = null
		private set
}
