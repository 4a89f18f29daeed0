package com.banking.bankinglibrary.model.JSON.fiConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

import rl.c_2

class EpoxyUnsecuredConfiguration : BaseDataContainer() {
	/**
	 * There is no default value, so reading this before assignment throws
	 * UninitializedPropertyAccessException.
	 */
	@c_2("retail")
	lateinit var fiConfigurationDataContainer: FIConfigurationDataContainer
}
