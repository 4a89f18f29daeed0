/*
 * Gson container whose "retail" JSON object is read into the FI configuration data.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

import com.google.gson.annotations.SerializedName

class EpoxyUnsecuredConfiguration : BaseDataContainer() {
	/**
	 * Because the field is lateinit, reading it before Gson fills it throws.
	 */
	@SerializedName("retail")
	lateinit var fiConfigurationDataContainer: FIConfigurationDataContainer
}
