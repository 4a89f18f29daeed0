/*
 * Selects which inherited accounts the balance widget displays.
 */
package com.banking.bankinglibrary.model.datacontainer

import com.banking.bankinglibrary.model.datacontainer.common.Account

class BalanceWidgetAccountDataContainer : AccountDetailsDataContainer() {

    fun getWidgetAccounts(): List<Account> {
        // Keeps summary accounts only; a null quick-balance flag counts as enabled.
        return list.filter { it.isSummary && (it.isQuickBalanceEnabled ?: true) }.toList()
    }
}
