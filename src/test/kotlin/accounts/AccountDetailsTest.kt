package accounts

import host.settle
import host.signIn
import host.texts
import host.useEpoxyConfiguration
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

/** Tapping an account on the home opens its details with the server's transactions. */
@RunWith(RobolectricTestRunner::class)
class AccountDetailsTest {
    @Test
    fun tappingAnAccountShowsItsTransactions() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            useEpoxyConfiguration(server)
            val home = Robolectric.buildActivity(HomePageController::class.java).setup().get()
            val list = home.findViewById<RecyclerView>(R.id.favoriteAccountsList)
            settle { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
            list.getChildAt(0).performClick()
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(texts(home.window.decorView).toString(), AccountDetailActivity::class.java.name, intent?.component?.className)
            val details = Robolectric.buildActivity(AccountDetailActivity::class.java, intent).setup().get()
            settle { "Grocery Mart" in texts(details.window.decorView) }
            assertTrue(texts(details.window.decorView).toString(),
                texts(details.window.decorView).containsAll(listOf("Grocery Mart", "Opening deposit")))
        } finally {
            server.stop()
        }
    }
}
