/*
 * Covers the path from an account to its transactions three ways: from the home screen against a
 * local BankServer, from the app's start through the accounts screen, and back from a
 * transaction's details followed by a search that finds nothing. The start-based tests set the
 * sign-in system properties and run their steps inside StartScreen's whileRunning callback. They
 * copy the screen's texts into local variables and assert after start returns.
 */
package accounts

import host.settle
import host.signIn
import host.texts
import host.useEpoxyConfiguration
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.banking.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.home.controllers.HomePageController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BankServer
import start.StartScreen

/** Tapping an account on the home opens its details with the server's transactions. */
@RunWith(RobolectricTestRunner::class)
class AccountDetailsTest {
    @Test
    fun tappingAnAccountShowsItsTransactions() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            useEpoxyConfiguration(server)
            val homeScreen = Robolectric.buildActivity(HomePageController::class.java).setup()
            val home = homeScreen.get()
            val list = home.findViewById<RecyclerView>(R.id.favoriteAccountsList)
            // Waits for both the adapter's items and laid-out children, since getChildAt(0) below
            // needs a child view and not just data.
            settle { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
            list.getChildAt(0).performClick()
            val intent = shadowOf(home).nextStartedActivity
            // The safe calls make a missing intent fail this assertion, with the home screen's
            // texts as its message, instead of throwing a NullPointerException.
            assertEquals(texts(home.window.decorView).toString(), AccountDetailActivity::class.java.name, intent?.component?.className)
            homeScreen.pause() // the user has left home; a home left resumed times the session out when the details resume
            val details = Robolectric.buildActivity(AccountDetailActivity::class.java, intent).setup().get()
            settle { "Grocery Mart" in texts(details.window.decorView) }
            assertTrue(texts(details.window.decorView).toString(),
                texts(details.window.decorView).containsAll(listOf("Grocery Mart", "Opening deposit")))
        } finally {
            server.stop()
        }
    }

    /** The bank's default configuration (history over the gateway's XML): from the app's start, her accounts screen, a tapped account's transactions show. */
    @Test
    fun fromTheAccountsScreenAnAccountsTransactionsShow() {
        // These properties are cleared in finally so that later tests in the same JVM never see
        // them.
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        var shown = emptyList<String>()
        try {
            StartScreen().apply {
                // Assigned before start is called. The test copies the screen's texts into shown
                // so the assertion can run after start returns.
                whileRunning = { screen ->
                    val list = screen.findViewById<RecyclerView>(R.id.listAccountList)
                    settle { "EVERYDAY CHECKING x100" in texts(list) }
                    (0 until list.childCount).map { list.getChildAt(it) }.first { "EVERYDAY CHECKING x100" in texts(it) }.performClick()
                    settle { "Grocery Mart" in texts(screen.window.decorView) }
                    shown = texts(screen.window.decorView)
                }
                start()
            }
        } finally {
            System.clearProperty("start.user")
            System.clearProperty("start.password")
        }
        // If the callback never ran, shown stays an empty list and containsAll fails, so a run
        // that skipped the steps cannot pass.
        assertTrue(shown.toString(), shown.containsAll(listOf("Grocery Mart", "Opening deposit")))
    }

    /** From the app's start: back from a history row's details her history lists its rows again; a search that matches nothing says so. */
    @Test
    fun backFromARowsDetailsTheHistoryListsItsRows() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        var back = emptyList<String>()
        var none = emptyList<String>()
        try {
            StartScreen().apply {
                // Opens the checking account, opens the first transaction's details, goes back
                // through the back dispatcher and waits for the history again. It then expands the
                // search view and types, without submitting, a query that matches no row.
                whileRunning = { screen ->
                    val list = screen.findViewById<RecyclerView>(R.id.listAccountList)
                    settle { "EVERYDAY CHECKING x100" in texts(list) }
                    (0 until list.childCount).map { list.getChildAt(it) }.first { "EVERYDAY CHECKING x100" in texts(it) }.performClick()
                    settle { "Grocery Mart" in texts(screen.window.decorView) }
                    screen.findViewById<RecyclerView>(R.id.transaction_recycler_view).getChildAt(0).performClick()
                    settle { screen.findViewById<android.view.View>(R.id.account_details_root) != null }
                    (screen as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
                    settle { "Grocery Mart" in texts(screen.window.decorView) }
                    back = texts(screen.window.decorView)
                    screen.findViewById<SearchView>(R.id.transaction_search_view).apply { isIconified = false; setQuery("zzqx", false) }
                    settle { "No transactions found" in texts(screen.window.decorView) }
                    none = texts(screen.window.decorView)
                }
                start()
            }
        } finally {
            System.clearProperty("start.user")
            System.clearProperty("start.password")
        }
        // After returning from the details, the history must list both transactions again.
        assertTrue(back.toString(), back.containsAll(listOf("Grocery Mart", "Opening deposit")))
        // The search result must show the empty-state text and no longer include the transaction
        // it listed before.
        assertTrue(none.toString(), "No transactions found" in none && "Grocery Mart" !in none)
    }
}
