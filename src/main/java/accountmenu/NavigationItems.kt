/*
 * Turns the utilities, favorites and other accounts of an accounts response into navigation items
 * and hands them to NavigationManager, and also picks header colors from AccountHelper. Each
 * populate method builds a fresh map keyed by item id, so an id produced twice keeps the item
 * added last. Each passes the finished map to NavigationManager in a single set call at the end.
 * Utility items and feature items go to separate NavigationManager setters, so the two populate
 * methods do not share a map.
 */
package accountmenu

import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.utils.AccountHelper
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AccountsResponseModel
import app.navigation.NavigationManager
import config.ConfigLoader

class NavigationItems {

    companion object {

        /**
         * Read from ConfigLoader once, when the companion object is first initialized, rather than
         * on each call.
         */
        private val reactNativeConfig: FISpecificConfiguration.ReactNative =
            ConfigLoader.load(FISpecificConfiguration::class.java).reactNative

        // Header colors apply only when both are configured; otherwise the defaults are used.
        fun getBackgroundColor(): Int {
            return if(AccountHelper.getHeaderIconColor() == 0 || AccountHelper.getHeaderBackgroundColor() == 0) {
                Utils.getColorById(com.banking.R.color.white)
            } else {
                AccountHelper.getHeaderBackgroundColor()
            }
        }

        /**
         * Uses the same both-configured test as getBackgroundColor, so text and background switch
         * between the defaults and the configured colors together; a zero from either getter
         * counts as not configured.
         */
        fun getTextColor(): Int {
            return if(AccountHelper.getHeaderIconColor() == 0 || AccountHelper.getHeaderBackgroundColor() == 0) {
                Utils.getColorById(com.banking.R.color.black)
            } else {
                AccountHelper.getHeaderIconColor()
            }
        }

        fun populateUtilityItems(accountsResponseModel: AccountsResponseModel) {
            val copyOfAccountsResponse = accountsResponseModel.copy()


            // Keyed by item id: two utilities that produce the same id leave only the later one in
            // the map.
            val otherItemsMap = mutableMapOf<String, Item>()

            // The list built by mapNotNull is not kept; each created item goes into otherItemsMap
            // inside the lambda, and a null from createUtilityItem is skipped.
            copyOfAccountsResponse.utilities.mapNotNull { utility ->
                with(utility) {
                    val item = NavigationManager.createUtilityItem(
                        mobileType,
                        label,
                        url,
                        mobileId,
                        speedBumpText,
                        featureId,
                        packageName,
                        hideToolBar
                    )
                    item?.let { otherItemsMap[it.id] = it }
                }
            }



            // An empty utilities list still reaches this call, with an empty map.
            NavigationManager.setOtherFeatureItems(otherItemsMap)
        }

        /**
         * Collects favorites first and other accounts second into one map, and within each entry
         * adds utilities before actions. Because later puts overwrite, an id "x" from a favorite's
         * utility and again from an other account's action ends up as the other account's item.
         */
        fun populateFavoriteItems(accountsResponseModel: AccountsResponseModel) {
            val copyOfAccountsResponse = accountsResponseModel.copy()

            val featureItemsMap = mutableMapOf<String, Item>()

            copyOfAccountsResponse.favorites.forEach { favorite ->
                val mapToAdd = mutableMapOf<String, Item>()
                favorite.utilities.mapNotNull { utility ->
                    with(utility) {
                        val item = NavigationManager.createUtilityItem(
                            mobileType,
                            label,
                            url,
                            mobileId,
                            speedBumpText,
                            featureId,
                            packageName,
                            hideToolBar
                        )
                        item?.let { mapToAdd[it.id] = it }
                    }
                }

                // Actions go into the same per-entry map after utilities, so an action with a
                // utility's id replaces that utility's item.
                favorite.actions.mapNotNull { action ->
                    with(action) {
                        val item = NavigationManager.createUtilityItem(
                            mobileType,
                            label,
                            url,
                            mobileId,
                            speedBumpText,
                            featureId,
                            packageName,
                            hideToolBar
                        )
                        item?.let { mapToAdd[it.id] = it }
                    }
                }
                // Merges this favorite's items; ids already present from earlier favorites are
                // overwritten.
                mapToAdd.let { featureItemsMap.putAll(it) }
            }

            copyOfAccountsResponse.otherAccounts.forEach { otherAccount ->
                val mapToAdd = mutableMapOf<String, Item>()
                otherAccount.utilities.mapNotNull { utility ->
                    with(utility) {
                        val item = NavigationManager.createUtilityItem(
                            mobileType,
                            label,
                            url,
                            mobileId,
                            speedBumpText,
                            featureId,
                            packageName,
                            hideToolBar
                        )
                        item?.let { mapToAdd[it.id] = it }
                    }
                }

                otherAccount.actions.mapNotNull { action ->
                    with(action) {
                        val item = NavigationManager.createUtilityItem(
                            mobileType,
                            label,
                            url,
                            mobileId,
                            speedBumpText,
                            featureId,
                            packageName,
                            hideToolBar
                        )
                        item?.let { mapToAdd[it.id] = it }
                    }
                }

                mapToAdd.let { featureItemsMap.putAll(it) }
            }
            // Favorites and other accounts share this one map, and nothing is sent until both
            // loops finish.
            NavigationManager.setFeatureItems(featureItemsMap)
        }
    }
}
