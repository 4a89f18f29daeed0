package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import vc.c_2

/**
 * A configuration object to define the various items that will be applied from the FI configuration
 */
class BMAFIConfigurationDataContainer : BaseDataContainer() {
    /**
     * Each property reads the top-level JSON key named in its annotation.
     */
    @c_2("fi")
    val fi: BMAFISpecificConfiguration = BMAFISpecificConfiguration()

    /**
     * This property reads the key "login", not "loginImage".
     */
    @c_2("login")
    val loginImage: BMAUnSecureLoginImageConfiguration = BMAUnSecureLoginImageConfiguration()

    @c_2("credential")
    val credential: BMACredentialConfiguration = BMACredentialConfiguration()

    @c_2("demo")
    val demoConfiguration: BMADemoConfiguration = BMADemoConfiguration()
}
