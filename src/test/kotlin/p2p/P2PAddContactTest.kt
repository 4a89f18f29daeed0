/*
 * Checks that a recipient not in alice's contacts can be added from the pay tab. The test runs the
 * P2P screen against a local BankServer and types an unknown address into 'Who', which should
 * bring up the add-contact button. It then fills in her names and taps the button. Both sides are
 * checked: the server's contact list and the send money form the screen switches to.
 */
package p2p

import android.view.View
import android.widget.EditText
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.P2PSendMoneyFragment
import host.settle
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class P2PAddContactTest {
    /** A new recipient typed in 'Who' with her names is added on the server and the send money form opens for her. */
    @Test
    fun addsANewRecipient() {
        val server = BankServer().start(8080)
        try {
            val screen = openP2P(server)
            // Waiting for Bob's address puts the server's contact list on screen before anything
            // is typed into 'Who'.
            settle { "bob@example.com" in texts(screen.window.decorView) }
            screen.findViewById<EditText>(R.id.Edt_Who).setText("carol@example.com")
            settle { screen.findViewById<View>(R.id.p2p_add_contact_button).isShown }
            assertTrue(screen.findViewById<View>(R.id.p2p_add_contact_button).isShown)
            screen.findViewById<EditText>(R.id.Edt_Firstname).setText("Carol")
            screen.findViewById<EditText>(R.id.Edt_Lastname).setText("Jones")
            screen.findViewById<View>(R.id.p2p_add_contact_button).performClick()
            settle { screen.p2pFragment.currentTabFragment is P2PSendMoneyFragment }
            // last() takes the new contact to be the one appended after alice's existing contacts,
            // and single() throws unless exactly one token was stored.
            val carol = server.p2p.contactsOf(server.users["alice"]!!).last()
            assertEquals("Carol Jones carol@example.com", "${carol.firstName} ${carol.lastName} ${carol.tokens.values.single()}")
            assertEquals("Carol Jones", (screen.p2pFragment.currentTabFragment as P2PSendMoneyFragment).contactEntry.fullName)
        } finally {
            // The server is stopped even when an assertion fails, so port 8080 is free for the
            // next test.
            server.stop()
        }
    }
}
