/*
 * Checks the notification centre, a MessagesActivity holding one MessagesFragment, in two ways.
 * The first builds it directly after signIn against a BankServer on port 8080. The second reaches
 * it from the app's start with start.to set to MESSAGES. Both tests use the fragment's messages
 * list to find where an entry sits, then look for its text on screen with textIn. The first test
 * stops its server in finally and the second clears its properties in finally, so a failed
 * assertion leaves neither behind.
 */
package messages

import host.settle
import host.signIn
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.fragment.MessagesFragment
import com.banking.bankinglibrary.model.datacontainer.common.NotificationMessage
import android.app.AlertDialog
import com.banking.bankinglibrary.model.datacontainer.common.MessageOfTheDayMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import androidx.test.platform.app.InstrumentationRegistry
import server.BankServer
import start.StartScreen

@RunWith(RobolectricTestRunner::class)
class MessagesScreenTest {
    /**
     * Searches depth first and returns the first match. A TextView that matches but is not shown,
     * or whose text differs at all, such as extra words or other case, is skipped.
     */
    private fun textIn(root: View, text: String): TextView? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textIn(root.getChildAt(it), text) }
        else -> null
    }

    /** The notification centre lists the alert the server holds for the signed-in customer; tapping it marks it read. */
    @Test
    fun listsTheServersAlertAndOpensIt() {
        // The port is fixed, so the server is stopped in finally; otherwise a later server on 8080
        // would find the port taken.
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val screen = Robolectric.buildActivity(MessagesActivity::class.java).setup().get()
            val alert = "Everyday Checking fell below your low balance alert."
            val fragment = screen.supportFragmentManager.fragments.filterIsInstance<MessagesFragment>().single()
            // The alert comes from the server after setup, so the test waits until the fragment's
            // data holds a NotificationMessage before asking for its position.
            settle { fragment.messages.any { it is NotificationMessage } }
            // the user scrolls to the alerts, below the rows of the features new to this device
            val list = fragment.listView
            // The position is taken from the data, not the views, because other rows come first.
            // The settle above ensures indexOfFirst does not return -1.
            val position = fragment.messages.indexOfFirst { it is NotificationMessage }
            // Only rows scrolled into the list have views, so the selection must come before
            // textIn can find the alert's text.
            list.setSelection(position)
            settle { textIn(screen.window.decorView, alert) != null }
            assertNotNull(textIn(screen.window.decorView, alert))
            // The click uses the same data position, and the unread flag is then read from that
            // same messages entry.
            list.performItemClick(list, position, 0)
            assertFalse(fragment.messages[position].isUnreadState)
        } finally {
            server.stop()
        }
    }

    /** From the app's start: the bank's message of the day (its login page configuration) heads her notification centre; a tap shows it whole. */
    @Test
    fun theMessageOfTheDayHeadsTheCentre() {
        // start.to names the screen the run should reach. start.shown is checked below to be
        // MessagesActivity.
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        System.setProperty("start.to", "MESSAGES")
        try {
            var card = false
            var dialog: String? = null
            val start = StartScreen().apply {
                // Adds an English loginMessage to the LOGIN_PAGE entry of the configuration JSON
                // by replacing that exact key text. If the text is absent, the configuration is
                // left unchanged.
                prepare = { it.fiConfiguration = it.fiConfiguration.replace("\"type\":\"LOGIN_PAGE\",",
                    "\"type\":\"LOGIN_PAGE\",\"loginMessage\":{\"en\":\"Branches close at noon on Friday.\"},") }
                // Tapping row 0 opens a dialog, which is read and then closed with its negative
                // button.
                whileRunning = { screen ->
                    val fragment = (screen as MessagesActivity).supportFragmentManager.fragments.filterIsInstance<MessagesFragment>().single()
                    settle { textIn(screen.window.decorView, "Branches close at noon on Friday.") != null }
                    card = fragment.messages[0] is MessageOfTheDayMessage && textIn(screen.window.decorView, "Branches close at noon on Friday.") != null
                    fragment.listView.performItemClick(fragment.listView, 0, 0)
                    dialog = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
                    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
                    InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen) // she leaves the centre
                }
                start()
            }
            assertTrue(start.shown is MessagesActivity)
            // card holds only if the first messages entry is a MessageOfTheDayMessage and its text
            // is also shown on screen.
            assertTrue(card)
            // The dialog's message view must carry the whole configured text.
            assertEquals("Branches close at noon on Friday.", dialog)
        } finally {
            listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }
        }
    }
}
