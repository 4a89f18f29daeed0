package com.banking.bankinglibrary.model.JSON.fiConfiguration

import com.banking.bankinglibrary.model.JSON.LocalizationLabel

/**
 * This class represents the MeltaTec data layer for FI configuration.
 */
data class MeltaTecConfiguration(
	val enabled: Boolean = false,
	val wupURL: String? = null,
	val vendorId: String? = null,
	val displayErrorMessage: LocalizationLabel? = null,
	val ssoContext: Map<String, String>? = null
) : FIConfiguration
