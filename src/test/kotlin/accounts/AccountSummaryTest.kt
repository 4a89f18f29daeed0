/*
 * Signs alice in against a BankServer on port 8080 and opens HomePageController directly, reading
 * the texts of its accounts widget. It checks the first card and the grouping row, opens that row
 * to show the second account, then changes a balance on the server and fires the refresh listener
 * to see the new figure.
 */
package accounts

import host.loadCustomer
import host.settle
import host.signIn
import host.texts
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.banking.R
import com.banking.home.controllers.HomePageController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.BankServer

/** The home after sign-in: the accounts widget lists the server's accounts; its grouping row opens the others; a pull reloads. */
@RunWith(RobolectricTestRunner::class)
class AccountSummaryTest {
    @Test
    fun homeListsTheAccountsAndAPullReloadsThem() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            loadCustomer() // her customer and configuration (the menu the home's title comes from), as the login screen loads them
            val home = Robolectric.buildActivity(HomePageController::class.java).setup().get()
            val widget = home.findViewById<android.view.View>(R.id.home_accounts_widget)
            settle { "Everyday Checking" in texts(widget) }
            // The first eight texts are the first account's card and then the grouping row, whose
            // "1 more" counts the one account it holds back.
            assertEquals(listOf("Everyday Checking", "Available Balance", "$1,250.75", "Current Balance", "$1,250.75", "Transfer", "Other Accounts", "1 more"),
                texts(widget).take(8))
            // The click goes to the label's parent, the row that holds it, not to the label
            // itself.
            home.findViewById<android.view.View>(R.id.groupLabel).let { (it.parent as android.view.View).performClick() }
            settle { "Rainy Day Savings" in texts(widget) }
            assertTrue(texts(widget).containsAll(listOf("Rainy Day Savings", "$5,400.00")))

            // The balance changes on the server's own record, so only a new fetch can show it;
            // 1000.0 appears as "$1,000.00".
            server.users["alice"]!!.accounts[0].balance = 1000.0
            val swipe = home.findViewById<SwipeRefreshLayout>(R.id.home_swipe_refresh)
            // The private mListener field of SwipeRefreshLayout is read by reflection so that
            // onRefresh can run without a pull gesture.
            SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .let { (it.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
            settle { "$1,000.00" in texts(widget) }
            assertTrue("$1,000.00" in texts(widget))
        } finally {
            // The server is stopped in finally so that port 8080 is free for the next test even
            // when an assertion fails.
            server.stop()
        }
    }
}
