/*
 * Runs the app from StartScreen with the bank's Accounts item rewritten as the home page, so alice
 * lands on HomePageController. One test checks the toolbar's three icons, its single text and the
 * first account in the widget, then taps logout. The other taps her Everyday Checking card,
 * follows the started activity and collects its texts and open dialogs. Both tests record results
 * in local variables inside whileRunning and assert after start returns, so a callback that never
 * runs fails the test.
 */
package accounts

import host.settle
import host.texts
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.banking.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.home.controllers.HomePageController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.StartScreen

/** From the app's start, at a bank whose Accounts item is its home page: the toolbar takes the server's home page header, above the accounts widget; its logout icon asks before leaving; a tapped account card opens its history. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomePageTest {
    /**
     * The sign-in properties are set by each test and cleared here so that they do not carry into
     * other tests in the same JVM.
     */
    @After
    fun noUser() = listOf("start.user", "start.password").forEach { System.clearProperty(it) }

    /** The bank's user configuration with its Accounts item as the home page. */
    private val homePage: (server.BankServer) -> Unit = { it.userConfiguration = it.userConfiguration.replace("\"featureId\":\"Accounts\",", "\"featureId\":\"Accounts\",\"pageType\":\"HOME_PAGE\",") }

    @Test
    fun homeShowsItsToolbarAndAccounts() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        // This flag is set only at the end of whileRunning, so a start that never reaches the home
        // screen fails the assertion after start.
        var checked = false
        StartScreen().apply {
            prepare = homePage
            // The toolbar must hold exactly one text, the header. The logout tap is judged by a
            // fragment tagged with HomePageController's class name, not by the screen closing.
            whileRunning = { home ->
                assertTrue(home is HomePageController)
                val toolbar = home.findViewById<View>(R.id.home_page_toolbar)
                val icons = listOf(R.id.message_icon, R.id.settings_icon, R.id.logout_icon).map { toolbar.findViewById<View>(it) }
                settle { icons.all { it.visibility == View.VISIBLE } && "Everyday Checking" in texts(home.findViewById(R.id.home_accounts_widget)) }
                assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), icons.map { it.visibility })
                assertEquals(texts(toolbar).toString(), 1, texts(toolbar).size)
                assertEquals("Everyday Checking", texts(home.findViewById(R.id.home_accounts_widget)).first())
                icons[2].performClick()
                settle { (home as FragmentActivity).supportFragmentManager.findFragmentByTag(HomePageController::class.java.name) != null }
                assertTrue((home as FragmentActivity).supportFragmentManager.findFragmentByTag(HomePageController::class.java.name) != null)
                checked = true
            }
            start()
        }
        assertTrue(checked)
    }

    /** The bank's default history (the gateway's): her Everyday Checking card on the home opens its history, her transactions with no dialog over them. */
    @Test
    fun tappingAnAccountCardShowsItsHistory() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        // Both results are read after start returns; they stay null if the callback never ran.
        var shown: List<String>? = null
        var left: List<List<String>>? = null
        StartScreen().apply {
            prepare = homePage
            // The card is picked by its text, not its position, and the activity it starts is
            // followed so that its texts and any dialogs over it can be read.
            whileRunning = { home ->
                val list = home.findViewById<View>(R.id.home_accounts_widget).findViewById<RecyclerView>(R.id.favoriteAccountsList)
                settle { "Everyday Checking" in texts(list) }
                (0 until list.childCount).map { list.getChildAt(it) }.first { "Everyday Checking" in texts(it) }.performClick()
                val details = follow(shadowOf(home).nextStartedActivity ?: error("the card opened nothing"))
                assertTrue(details.javaClass.name, details is AccountDetailActivity)
                settle { "Grocery Mart" in texts(details.window.decorView) }
                shown = texts(details.window.decorView)
                left = dialogs(details).map { texts(it.window.decorView) }
            }
            start()
        }
        // orEmpty turns a null result into an empty list, so containsAll fails with the null shown
        // in the message.
        assertTrue(shown.toString(), shown.orEmpty().containsAll(listOf("Grocery Mart", "Opening deposit")))
        // Both a dialog over the history and a null result from a callback that never ran fail
        // this check.
        assertEquals(emptyList<List<String>>(), left)
    }
}
