/*
 * Walks from the home screen to an account's history and then to its additional details against a
 * local BankServer. It checks that the details show the account name, the balance label and the
 * amount. Each screen is built by Robolectric from the intent the previous one started, and each
 * step passes settle the condition that the next step depends on.
 */
package accounts

import host.settle
import host.signIn
import host.texts
import host.useEpoxyConfiguration
import androidx.recyclerview.widget.RecyclerView
import com.banking.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.home.controllers.HomePageController
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BankServer

/** From an account's history, its additional details open with the account's data. */
@RunWith(RobolectricTestRunner::class)
class AccountAdditionalDetailsTest {
    @Test
    fun theHistoryOpensTheAccountsAdditionalDetails() {
        // Stopped in finally so the port is free for the next test even after a failure.
        val server = BankServer().start(8080)
        try {
            signIn(server)
            useEpoxyConfiguration(server)
            val homeScreen = Robolectric.buildActivity(HomePageController::class.java).setup()
            val home = homeScreen.get()
            val cards = home.findViewById<RecyclerView>(R.id.favoriteAccountsList)
            settle { cards.childCount > 0 }
            cards.getChildAt(0).performClick()
            // Robolectric records the started intent instead of launching it, so the test builds
            // the details activity from that intent itself.
            val intent = shadowOf(home).nextStartedActivity
            homeScreen.pause() // the user has left home; a home left resumed times the session out when the details resume
            val details = Robolectric.buildActivity(AccountDetailActivity::class.java, intent).setup().get()
            val rows = details.findViewById<RecyclerView>(R.id.transaction_recycler_view)
            settle { "Grocery Mart" in texts(rows) }
            rows.getChildAt(0).performClick()
            settle { details.findViewById<android.view.View>(R.id.account_details_root) != null }
            val shown = texts(details.window.decorView)
            // The message argument prints every text on screen when the check fails.
            assertTrue(shown.toString(), shown.containsAll(listOf("EVERYDAY CHECKING", "Available balance", "$1,250.75")))
        } finally {
            server.stop()
        }
    }
}
