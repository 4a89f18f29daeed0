package messages

import host.settle
import host.signIn
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.fragment.MessagesFragment
import com.banking.bankinglibrary.model.datacontainer.common.NotificationMessage
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.BankServer

@RunWith(RobolectricTestRunner::class)
class MessagesScreenTest {
    private fun textIn(root: View, text: String): TextView? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textIn(root.getChildAt(it), text) }
        else -> null
    }

    /** The notification centre lists the alert the server holds for the signed-in customer; tapping it marks it read. */
    @Test
    fun listsTheServersAlertAndOpensIt() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val screen = Robolectric.buildActivity(MessagesActivity::class.java).setup().get()
            val alert = "Everyday Checking fell below your low balance alert."
            val fragment = screen.supportFragmentManager.fragments.filterIsInstance<MessagesFragment>().single()
            settle { fragment.messages.any { it is NotificationMessage } }
            // the user scrolls to the alerts, below the rows of the features new to this device
            val list = fragment.listView
            val position = fragment.messages.indexOfFirst { it is NotificationMessage }
            list.setSelection(position)
            settle { textIn(screen.window.decorView, alert) != null }
            assertNotNull(textIn(screen.window.decorView, alert))
            list.performItemClick(list, position, 0)
            assertFalse(fragment.messages[position].isUnreadState)
        } finally {
            server.stop()
        }
    }
}
