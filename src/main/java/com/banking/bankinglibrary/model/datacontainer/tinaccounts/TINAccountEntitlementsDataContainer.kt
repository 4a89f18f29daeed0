package com.banking.bankinglibrary.model.datacontainer.tinaccounts

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

/**
 * The entitlements answer, kept until the TIN accounts it applies to are loaded.
 */
class TINAccountEntitlementsDataContainer(val entitlements: List<TINAccountEntitlement>) : BaseDataContainer()
