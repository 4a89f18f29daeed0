/*
 * Callback that reports a chosen account together with an integer role.
 */
package app.transfer.item

import com.banking.bankinglibrary.model.datacontainer.common.Account

interface AccountRoleCallback {
    fun onAccountSelected(acct: Account, accountRole: Int)
}
