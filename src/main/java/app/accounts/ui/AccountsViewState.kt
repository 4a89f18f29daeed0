/*
 * Holds mutable, nullable state: an accounts response, a message, a masked card and an action,
 * each null until set.
 */
package app.accounts.ui

import com.banking.bankinglibrary.ui.AccountsMessageModel
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ActionModel

class AccountsViewState {
    var accountsResponse: AccountsResponseModel? = null
    var message: AccountsMessageModel? = null
    var card: MaskedCard? = null
    var action: ActionModel? = null
}
