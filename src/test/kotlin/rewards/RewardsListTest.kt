package rewards

import android.widget.ListView
import android.widget.TextView
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PRListActivity
import com.banking.bankinglibrary.activities.PROfferDetailActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.bankinglibrary.utils.SessionTimer
import com.banking.bankinglibrary.utils.Utils
import host.request
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class RewardsListTest {
    /** The Rewards menu item lists her checking account's offers from the server, with what was paid out lately, and marks the shown offers served. */
    /** Signed in, she taps the Rewards menu item: its list screen. */
    private fun rewardsList(): PRListActivity {
        request(SecureConfigObj()) // her configuration, with the menu
        // her accounts, as the accounts screen she lands on loads them
        request(AccountDetailsInfoObj().apply { setFIID(Utils.getResourceString(R.string.fiid)); setFICustomerId(SessionState.getInstance().selectedAccountGuid) })
        val from = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        SessionTimer.getInstance().setLastActivityTime(System.currentTimeMillis()) // her tap on the menu item
        val item = NavigationManager.findItemById("Rewards")
        NavigationManager.navigate(NavigationRequest.Builder(from).setTargetItem(item).setShouldShowSpeedBump(NavigationManager.hasSpeedBump(item)).build())
        settle { shadowOf(from).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(PRListActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    @Test
    fun rewardsMenuItemListsTheServersOffers() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val screen = rewardsList()
            val list = { screen.findViewById<ListView>(R.id.offerlist) }
            val offers = server.rewards.offers[server.users["alice"]!!.accounts[0].id]!! // her checking's (the other users' are never shown to her)
            settle { (list()?.adapter?.count ?: 0) > 2 && offers.all { it.served } }
            val rows = (list().headerViewsCount until list().adapter.count - list().footerViewsCount).map {
                texts(list().adapter.getView(it, null, list())).joinToString(" / ")
            }
            // the default sort: most paid out first, then the soonest to expire
            assertEquals(listOf("Book Nook / Added to your card", "City Cinema / 3 days left", "Corner Coffee / 20 days left"), rows)
            // paid out in the last two days: 4.50 yesterday (3.00 nine days ago does not count)
            assertEquals(Utils.formatAmount("4.5"), screen.findViewById<TextView>(R.id.txt_pr_amount).text.toString())
            assertEquals("Everyday Checking", screen.findViewById<TextView>(R.id.pr_single_account).text.toString())
            assertEquals(listOf(true, true, true), offers.map { it.served })
        } finally {
            server.stop()
        }
    }

    /** A new offer tapped is added to her card, and its detail opens reading so; the list's "Adding offer…" dialog is gone. */
    @Test
    fun aNewOfferTappedOpensItsDetailAddedToHerCard() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val screen = rewardsList()
            val list = { screen.findViewById<ListView>(R.id.offerlist) }
            val coffee = server.rewards.offers[server.users["alice"]!!.accounts[0].id]!!.first { it.merchant == "Corner Coffee" }
            settle { (list()?.adapter?.count ?: 0) > 2 }
            SessionTimer.getInstance().setLastActivityTime(System.currentTimeMillis()) // her tap on the new offer
            val row = (0 until list().adapter.count).first { "Corner Coffee" in texts(list().adapter.getView(it, null, list())) }
            list().performItemClick(list().adapter.getView(row, null, list()), row, list().adapter.getItemId(row))
            settle { shadowOf(screen).peekNextStartedActivity() != null }
            val detail = Robolectric.buildActivity(PROfferDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            val shown = texts(detail.window.decorView)
            val left = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { texts(it.window!!.decorView) }
            assertTrue("$shown $left ${coffee.status}", shown.containsAll(listOf("Corner Coffee", "Added to your card")) && left.isEmpty() && coffee.status == 1)
        } finally {
            server.stop()
        }
    }
}
