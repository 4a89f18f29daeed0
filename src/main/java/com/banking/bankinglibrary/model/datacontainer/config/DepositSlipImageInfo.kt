/*
 * XML model describing whether deposit slip images are enabled for an account type and which
 * transaction types allow them.
 */
package com.banking.bankinglibrary.model.datacontainer.config

import com.banking.core.models.response.AccountType
import com.banking.core.models.response.TransactionType
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false, name = "depositSlipImageInfo")
data class DepositSlipImageInfo(
    @field:Element(name = "depositSlipEnabled")
    @param:Element(name = "depositSlipEnabled")
    var depositSlipEnabled: Boolean,
    @field:Element(name = "accountType")
    @param:Element(name = "accountType")
    var accountType: AccountType,
    @field:Element(name = "allowedTransactionTypes")
    @param:Element(name = "allowedTransactionTypes")
    val allowedTransactionTypes: Array<TransactionType>
)
