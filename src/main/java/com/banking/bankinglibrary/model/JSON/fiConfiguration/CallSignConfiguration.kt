/*
 * Gson-mapped FI configuration flag, false unless the JSON "enabled" key sets it.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration

import com.google.gson.annotations.SerializedName

class CallSignConfiguration : FIConfiguration {

	@SerializedName("enabled")
	var isEnabled: Boolean = false
		private set
}
