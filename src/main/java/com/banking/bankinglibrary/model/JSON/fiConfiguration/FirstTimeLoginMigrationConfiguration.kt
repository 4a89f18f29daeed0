/*
 * Gson-mapped FI configuration with an enabled flag that defaults to false and an optional
 * migration url.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration

import com.google.gson.annotations.SerializedName

class FirstTimeLoginMigrationConfiguration : FIConfiguration {
	@SerializedName("enabled")
	var isEnabled: Boolean = false
		private set

	@SerializedName("url")
	var firstTimeLoginMigrationUrl: String? = null
		private set
}
