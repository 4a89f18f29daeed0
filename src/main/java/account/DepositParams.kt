/*
 * Bundles the settings, UI theme, accounts and selected index that createFragment applies; the
 * default -1 lets applyAccounts choose the account.
 */
package account

import java.util.ArrayList

class DepositParams {

    val settings = RdcSettings()
    val uiSchema = ColorPickerTheme()
    val accounts = ArrayList<AccountInfo>()
    var selectedAccount = -1

    fun describe(): String {
        return "rdcSettings:\n${settings.describe()}\n" +
                "uiSchema:\n${uiSchema.toDebugString()}\n" +
                "depositAccounts:\n${accounts.map { "\nACCOUNT:\n${it.describe()}\n" }}\n" +
                "selectedAccount: $selectedAccount"
    }
}
