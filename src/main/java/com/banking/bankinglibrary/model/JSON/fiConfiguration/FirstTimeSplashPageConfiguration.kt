/*
 * Gson-mapped FI configuration whose single enabled flag defaults to false.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration

import com.google.gson.annotations.SerializedName

class FirstTimeSplashPageConfiguration : FIConfiguration {
	@SerializedName("enabled")
	var isEnabled: Boolean = false
		private set
}
