package com.banking.bankinglibrary.model.JSON.fiConfiguration

import rl.c_2

class CallSignConfiguration : FIConfiguration {

	@c_2("enabled")
	var isEnabled: Boolean = false
		/**
		 * Only this class assigns it; it stays false until populated.
		 */
		private set
}
