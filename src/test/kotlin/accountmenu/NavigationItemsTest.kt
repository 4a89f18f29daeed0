/*
 * Checks that account card actions and utilities parsed from an accounts response become
 * navigation items that can be found by mobileId. Moshi parses the JSON, the two populate calls
 * register the items, and NavigationManager's lookups read them back.
 */
package accountmenu

import app.navigation.NavigationManager
import com.banking.bankinglibrary.model.JSON.navigation.item.PublicItem
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem
import com.banking.core.models.response.AccountsResponseModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationItemsTest {
    /** The home's React side sends the accounts (NativeRouterModule.updateAccountsCache); their card actions become items. */
    @Test
    fun accountCardActionsAndUtilitiesOpenAsItemsByTheirMobileId() {
        val json = """{"favorites":[{"id":"a1","actions":[{"mobileType":"SSO","mobileId":"pay","url":"https://bank.test/pay",
            "label":{"en_US":"Pay bill"},"hideToolBar":true}]}],
            "utilities":[{"mobileType":"PUBLIC","mobileId":"help","url":"https://bank.test/help","label":{"en_US":"Help"}}]}"""
        // KotlinJsonAdapterFactory lets Moshi build the Kotlin model by reflection. The !! turns a
        // null parse result into an immediate failure.
        val model = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(AccountsResponseModel::class.java).fromJson(json)!!
        NavigationItems.populateFavoriteItems(model)
        NavigationItems.populateUtilityItems(model)

        // A favorite's action is found through the secondary lookup and a utility through the
        // additional one. mobileType SSO gives an SSOItem and PUBLIC gives a PublicItem, so the
        // casts fail if that mapping does not hold.
        val pay = NavigationManager.findSecondaryItemById("pay") as SSOItem
        assertEquals("https://bank.test/pay", pay.url)
        assertTrue(pay.hideToolbar)
        // The label map is keyed en_US, with an underscore, and fetchLabel returns its text.
        assertEquals("Pay bill", pay.fetchLabel())
        assertEquals("https://bank.test/help", (NavigationManager.findAdditionalItemById("help") as PublicItem).url)
    }
}
