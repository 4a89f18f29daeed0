package accounts

import host.loadCustomer
import host.request
import host.settle
import host.signIn
import host.texts
import android.view.View
import com.banking.R
import com.banking.bankinglibrary.model.request.beans.UnSecureConfigInfoObj
import com.banking.home.controllers.HomePageController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.BankServer

/** The home after sign-in: its toolbar takes the server's home page header, above the accounts widget. */
@RunWith(RobolectricTestRunner::class)
class HomePageTest {
    @Test
    fun homeShowsItsToolbarAndAccounts() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            request(UnSecureConfigInfoObj()) // the bank's pre-login configuration, as the app's start loads it (no message of the day: an earlier test's may be left in the session)
            loadCustomer() // her customer and configuration (the menu the home's title comes from), as the login screen loads them
            val home = Robolectric.buildActivity(HomePageController::class.java).setup().get()
            val toolbar = home.findViewById<View>(R.id.home_page_toolbar)
            val icons = listOf(R.id.message_icon, R.id.settings_icon, R.id.logout_icon).map { toolbar.findViewById<View>(it) }
            settle { icons.all { it.visibility == View.VISIBLE } && "Everyday Checking" in texts(home.findViewById(R.id.home_accounts_widget)) }
            assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), icons.map { it.visibility })
            assertEquals(texts(toolbar).toString(), 1, texts(toolbar).size)
            assertEquals("Everyday Checking", texts(home.findViewById(R.id.home_accounts_widget)).first())
        } finally {
            server.stop()
        }
    }
}
