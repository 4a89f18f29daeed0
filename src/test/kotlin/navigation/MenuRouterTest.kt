package navigation

import android.os.Looper
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import com.banking.IFSApplication
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import host.request
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

/** The menu router: at sign-in the login screen's menu gives way to the user's menu from the server, and each built destination opens its screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class MenuRouterTest {
    @Test
    fun eachMenuItemOpensItsScreen() {
        val server = BankServer().start(8080)
        try {
            NavigationManager.getNavigationItems() // the login screen's menu (LoginActivity looks for its More tab)
            signIn(server)
            request(SecureConfigObj()) // the user's configuration, with the menu, as the app loads it after sign-in

            val from = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            val opened = listOf("Accounts", "Transfers", "RDC", "BillPay", "P2P", "Messages", "Settings", "Locations", "More").map { feature ->
                val item = NavigationManager.findItemById(feature)
                NavigationManager.navigate(NavigationRequest.Builder(from).setTargetItem(item).setShouldShowSpeedBump(NavigationManager.hasSpeedBump(item)).build())
                shadowOf(Looper.getMainLooper()).idle()
                "$feature: " + shadowOf(from).nextStartedActivity?.component?.className
            }
            // Short names get the package added by replacing ": " with the prefix, so "RDC:
            // RDCNoCameraActivity" becomes "RDC:
            // com.banking.bankinglibrary.activities.RDCNoCameraActivity".
            assertEquals(listOf("Accounts: AccountDetailActivity", "Transfers: TransferActivity", "RDC: RDCNoCameraActivity",
                "BillPay: BillPayActivity", "P2P: P2PActivity", "Messages: MessagesActivity", "Settings: SettingsActivity",
                "Locations: LocationActivity", "More: MoreOptionsActivity").map { it.replace(": ", ": com.banking.bankinglibrary.activities.") }, opened)
        } finally {
            server.stop()
        }
    }

    /** A bank whose tab bar holds a second page before More: the items of both pages open their screens. */
    @Test
    fun itemsOfEachPageOpenTheirScreens() {
        val server = BankServer().start(8080)
        try {
            // The first replace puts item 10 in the tab bar in place of 3. The second inserts a
            // Deposits page with id 10, showing widget 2, before item 9. The third prepends widget
            // 2, a navigation list holding item 3. Each replace leaves the text unchanged if its
            // pattern is absent.
            server.userConfiguration = server.userConfiguration.replace("\"tabBarItemIds\":[\"1\",\"2\",\"3\",\"4\"]", "\"tabBarItemIds\":[\"1\",\"2\",\"10\",\"4\"]")
                .replace("{\"id\":\"9\",", "{\"id\":\"10\",\"featureId\":\"Deposits\",\"type\":\"PAGE\",\"widgetIds\":[\"2\"],\"label\":{\"en\":\"Deposits\"}},{\"id\":\"9\",")
                .replace("\"widgets\":[", "\"widgets\":[{\"id\":\"2\",\"type\":\"NAVIGATION_LIST\",\"itemIds\":[\"3\"]},")
            signIn(server)
            request(SecureConfigObj())

            val from = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            val opened = listOf("RDC", "Locations").map { feature ->
                NavigationManager.navigate(NavigationRequest.Builder(from).setTargetItem(NavigationManager.findItemById(feature)).setShouldShowSpeedBump(false).build())
                shadowOf(Looper.getMainLooper()).idle()
                // A feature that started nothing yields null here, so the failed assertion shows
                // which screen is missing.
                shadowOf(from).nextStartedActivity?.component?.className
            }
            assertEquals(listOf("RDCNoCameraActivity", "LocationActivity").map { "com.banking.bankinglibrary.activities.$it" }, opened)
        } finally {
            server.stop()
        }
    }
}
