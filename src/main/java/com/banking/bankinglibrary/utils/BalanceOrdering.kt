/*
 * Builds display data for account widgets. prependMemberNumber joins a member number onto an
 * account number. getBalanceOrderedAttributes takes an account's visible detail items and, for
 * deposit accounts when the FI configuration asks for the available balance to be emphasized,
 * swaps the current and available balance items so the available one takes the current one's slot.
 */
package com.banking.bankinglibrary.utils

import accounts.details.AccountDetails
import com.banking.bankinglibrary.accounts.enums.NativeAccountAttributeKey
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.model.datacontainer.common.Account
import config.ConfigLoader

object BalanceOrdering {

    /**
     * Prepend primary member number to the displayed account number
     *
     * @param displayAccNumber          the displayed account number
     * @param displayPrimaryMemberNumber The primary member number
     * @return String A generated string that is a combination of the displayAccNumber and
     * displayPrimaryMemberNumber
     */
    fun prependMemberNumber(displayAccNumber: String?, displayPrimaryMemberNumber: String?): String? {
        var displayAccNumber = displayAccNumber
        // A null or empty member number returns the account number as given, possibly null;
        // otherwise "45" and "123" give "45:123", and "45" with a null account number gives "45:".
        if (displayPrimaryMemberNumber != null && !displayPrimaryMemberNumber.isEmpty()) {
            if (displayAccNumber == null) {
                displayAccNumber = ""
            }
            displayAccNumber = displayPrimaryMemberNumber + ":" + displayAccNumber
        }
        return displayAccNumber
    }

    fun getBalanceOrderedAttributes(widgetAccount: Account): List<AccountDetails.DetailItem> {
        val showAvailableBalanceEmphasized = ConfigLoader.getConfig(FISpecificConfiguration::class.java)
            .shouldShowAvailableBalanceEmphasized()
        var accountDetails: MutableList<AccountDetails.DetailItem>? = null
        accountDetails = AccountDetails(widgetAccount).getVisibleItems()
        if (accountDetails != null) {
            // Each loop stops at the first matching key, so only the first current and first
            // available balance items are swapped; for [CURRENT, AVAILABLE, OTHER] the result is
            // [AVAILABLE, CURRENT, OTHER].
            if (accountDetails.isNotEmpty() && isDepositAccount(widgetAccount) && showAvailableBalanceEmphasized) {
                // Goes through the list twice, finding each balance item, and then swaps them.
                var index = 0
                var currentBalanceIndex = -1
                for (item in accountDetails) {
                    if (item.getKey() === NativeAccountAttributeKey.CURRENT_BALANCE_AMOUNT) {
                        currentBalanceIndex = index
                        break
                    }
                    index++
                }
                index = 0
                var availableBalanceIndex = -1
                for (item in accountDetails) {
                    if (item.getKey() === NativeAccountAttributeKey.AVAILABLE_BALANCE_AMOUNT) {
                        availableBalanceIndex = index
                        break
                    }
                    index++
                }
                // If either balance item is missing, the order is left unchanged.
                if (currentBalanceIndex >= 0 && availableBalanceIndex >= 0) {
                    val swap = accountDetails[availableBalanceIndex]
                    accountDetails[availableBalanceIndex] = accountDetails[currentBalanceIndex]
                    accountDetails[currentBalanceIndex] = swap
                }
            }
        } else {
            // A null list from getVisibleItems becomes an empty list, so the result is never null.
            accountDetails = ArrayList()
        }

        return accountDetails
    }

    /**
     * Exact, case-sensitive match on the category "DEPOSIT".
     */
    fun isDepositAccount(wearBalanceAccount: Account): Boolean {
        return wearBalanceAccount.getCategory().equals("DEPOSIT")
    }
}
