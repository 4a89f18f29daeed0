/*
 * Declares the account-screen actions that AccountsController implements.
 */
package app.accounts2

import app.accounts.ui.IconTitleIconModel

interface AccountsActions {
    fun reloadAccounts()

    fun onRetry()

    fun updateFavorite(
        iconTitleIconModel: IconTitleIconModel,
    )

    fun refreshAccounts()
}
