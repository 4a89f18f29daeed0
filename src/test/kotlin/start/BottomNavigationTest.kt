/*
 * A single test from the app's start. Credentials are set as system properties, and StartScreen's
 * whileRunning callback receives the accounts screen. The callback checks that this screen is
 * AccountDetailActivity with a shown bottomNav, clicks the item described "Transfers" and follows
 * the started intent. The resulting activity is asserted only after start() returns.
 */
package start

import android.view.ViewGroup
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.TransferActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** After sign-in she lands on her accounts, which show the bottom navigation; a tap on its Transfers item opens the transfer screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BottomNavigationTest {
    @Test
    fun accountsBottomNavigationOpensTransfers() {
        // One map both sets and clears the properties, so the same keys are removed in finally.
        val asked = mapOf("start.user" to "alice", "start.password" to "Passw0rd!")
        asked.forEach { (name, value) -> System.setProperty(name, value) }
        var opened: Any? = null
        try {
            StartScreen().apply {
                // Items are the children of bottomNav's first child, and first{} throws if none is
                // described "Transfers". If no activity starts, opened stays null and the final
                // assertion reports "opened: null".
                whileRunning = { accounts ->
                    assertTrue(accounts.javaClass.name, accounts is AccountDetailActivity)
                    val nav = (accounts as AccountDetailActivity).bottomNav
                    assertTrue("no bottom navigation shown", nav?.isShown == true)
                    val items = nav.getChildAt(0) as ViewGroup
                    (0 until items.childCount).map { items.getChildAt(it) }.first { it.contentDescription == "Transfers" }.performClick()
                    host.settle()
                    opened = shadowOf(accounts).nextStartedActivity?.let { follow(it) }
                }
                start()
            }
        } finally {
            asked.keys.forEach { System.clearProperty(it) }
        }
        assertTrue("opened: $opened", opened is TransferActivity)
    }
}
