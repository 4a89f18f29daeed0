/*
 * Declares the navigation targets the home screen can request: account details, an item for an
 * account, URLs, external URLs, features and cards.
 */
package app.home3

import app.accounts.ui.ActionUtilityModel
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.datacontainer.common.Account

interface HomeNavigator {
    fun openAccountDetails(account: Account)
    fun navigateToItem(targetItem: Item, accountId: String)
    fun openUrl(url: String)
    fun openExternalUrl(url: String)
    fun openFeature(featureId: String)
    fun openCard(cardModel: ActionUtilityModel)
}
