/*
 * Copies the account number fields of an AccountNumberModel into a new AccountNumber subclass. The
 * private constructor means instances come only from Builder.build.
 */
package com.banking.bankinglibrary.model.datacontainer.common

import com.banking.bankinglibrary.model.datacontainer.account.AccountNumber
import com.banking.core.models.response.AccountsResponseModel

class EpoxyToCBSAccountNumberMapper private constructor() : AccountNumber() {
    class Builder(private var accountNumberModel: AccountsResponseModel.AccountFeatureCardModel.AccountDetailsModel.AccountNumberModel? = null){
        fun build(): EpoxyToCBSAccountNumberMapper {
            // With no model given, every field is set to null rather than left at its default.
            return EpoxyToCBSAccountNumberMapper().apply {
                hostValue = accountNumberModel?.hostValue
                displayValue = accountNumberModel?.displayValue
                billPayValue = accountNumberModel?.billPayValue
                pfmValue = accountNumberModel?.pfmValue
                plasticCardValue = accountNumberModel?.plasticCardValue
                // The source property here is rdcAccountValue, while the target property is
                // rdcValue.
                rdcValue = accountNumberModel?.rdcAccountValue
                rawHostValue = accountNumberModel?.rawHostValue
            }
        }
    }
}
