package p2p

import android.view.View
import android.widget.ListView
import android.widget.TabWidget
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator
import host.settle
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.StartScreen

/** Her payments waiting at the bank (the stand-in's to-do count), from the app's start: P2P's Activity tab and the to-do detail. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [misc.PlayServicesHere::class, start.TabsHere::class, start.TabSpecsHere::class])
class P2PTodoCase {
    @After
    fun noUser() = listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }

    /** Alice opens P2P, taps the Activity tab and then its first row: what the tab lists, then the screen and the dialogs left over it. */
    private fun activityWith(todo: Int?): List<List<String>> {
        listOf("start.user" to "alice", "start.password" to "Passw0rd!", "start.to" to "P2P").forEach { (k, v) -> System.setProperty(k, v) }
        val seen = ArrayList<List<String>>()
        StartScreen().apply {
            prepare = { bank ->
                MAISCoordinator.shutdown()
                SessionState.getInstance().setCustomerId(null)
                todo?.let { bank.p2p.todoCount["C1001"] = it }
            }
            whileRunning = { screen ->
                val tabs = screen.findViewById<TabWidget>(android.R.id.tabs)
                (0 until tabs.tabCount).map { tabs.getChildTabViewAt(it) }.first { texts(it) == listOf("Activity") }.performClick()
                settle { (screen.findViewById<ListView?>(R.id.payment_history_list)?.childCount ?: 0) > 0 ||
                    screen.findViewById<View?>(R.id.activities_unavailable_message)?.isShown == true } // her payments came
                val list = screen.findViewById<ListView>(R.id.payment_history_list)
                seen += texts(list)
                if (list.isShown) {
                    shadowOf(list).performItemClick(0)
                    settle()
                    seen += texts(screen.window.decorView)
                    seen += dialogs(screen).map { texts(it.window.decorView) }
                }
                endScreens()
            }
            start()
        }
        return seen
    }

    /** With 2 payments waiting at the bank, their row is first in Activity; it opens the to-do detail, with nothing else showing over it. */
    @Test
    fun waitingPaymentsRowOpensTheToDoDetail() {
        val seen = activityWith(todo = 2)
        assertEquals(seen.toString(), "2 payments are waiting for you", seen[0].firstOrNull())
        assertEquals(listOf(listOf("Pay People", "2 requests to review", "This payment needs your action.", "Review these requests in online banking.",
            "Accounts", "Transfers", "Deposit Check", "More")), seen.drop(1))
    }

    /** With none set, Activity lists no waiting payments. */
    @Test
    fun noWaitingPaymentsRowWithoutACount() {
        assertEquals(listOf(emptyList<String>()), activityWith(todo = null))
    }
}
