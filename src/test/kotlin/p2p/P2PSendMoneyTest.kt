/*
 * Drives payments to Bob through the send money form. sendMoneyForm is the shared setup, also used
 * by the out-of-band test: it opens P2P, waits for the contacts, taps Bob's row and returns the
 * screen together with the form. The tests then enter an amount, tap Send and confirm in the
 * popup. Finally they check what the server stored and what it did to alice's balance.
 */
package p2p

import android.view.inputmethod.EditorInfo
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.P2PActivity
import com.banking.bankinglibrary.activities.fragment.P2PSendMoneyConfirmationFragment
import com.banking.bankinglibrary.activities.fragment.P2PSendMoneyFragment
import com.banking.bankinglibrary.activities.fragment.P2PContactListFragment
import host.settle
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.BankServer

/** Opens P2P and picks Bob from the pay tab's contacts: the send money form. */
fun sendMoneyForm(server: BankServer): Pair<P2PActivity, P2PSendMoneyFragment> {
    val screen = openP2P(server)
    settle { "bob@example.com" in texts(screen.window.decorView) }
    val pay = screen.p2pFragment.currentTabFragment as P2PContactListFragment
    // Bob is found by full name, not by position, so the test still works if contacts come back in
    // a different order.
    val bob = (0 until pay.contactAdapter.count).first { pay.contactAdapter.getItem(it)!!.fullName == "Bob Miller" }
    // List view positions count header rows first, so the adapter index is shifted. For example,
    // with one header and Bob at index 0, the click goes to position 1.
    shadowOf(pay.contactListView).performItemClick(bob + pay.contactListView.headerViewsCount)
    settle { screen.p2pFragment.currentTabFragment is P2PSendMoneyFragment }
    return screen to screen.p2pFragment.currentTabFragment as P2PSendMoneyFragment
}

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class P2PSendMoneyTest {
    /** 15.00 to Bob from checking, confirmed: the server keeps the payment and takes the money, the confirmation shows it. */
    @Test
    fun sendsFifteenDollarsToBob() {
        val server = BankServer().start(8080)
        try {
            val (screen, form) = sendMoneyForm(server)
            form.amountRow.performClick()
            form.amountControl.setText("15.00")
            form.amountControl.onEditorAction(EditorInfo.IME_ACTION_DONE)
            // The fee text appearing is taken as the sign that the entered amount has been handled
            // before Send is tapped.
            settle { form.getFeeText(form.transferSpeed).isNotEmpty() }
            form.sendButton.performClick()
            // Send only opens a confirmation popup; the payment is submitted by that popup's
            // confirm button.
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.p2p_confirm_popup_confirm_btn).performClick()
            settle { screen.p2pFragment.currentTabFragment is P2PSendMoneyConfirmationFragment }
            // single() also proves that exactly one payment was stored, not a duplicate.
            val sent = server.p2p.payments["C1001"]!!.single()
            assertEquals("15.00 bob@example.com", "${sent.amount} ${sent.token}")
            // The balance is a double, so it is compared within 0.001.
            assertEquals(1235.75, server.users["alice"]!!.accounts[0].balance, 0.001)
            assertTrue(texts(screen.window.decorView).toString(), texts(screen.window.decorView).any { "15.00" in it })
        } finally {
            server.stop()
        }
    }

    /** Send with no amount: the amount editor opens with the minimum amount message, and nothing is sent. */
    @Test
    fun refusesAnEmptyAmount() {
        val server = BankServer().start(8080)
        try {
            val (_, form) = sendMoneyForm(server)
            // Send is tapped without opening the amount row, so the amount is still empty.
            form.sendButton.performClick()
            assertTrue(form.minimumAmountMsg.isShown)
            assertTrue(form.minimumAmountMsg.text.toString(), form.minimumAmountMsg.text.startsWith("Minimum amount"))
            // Null, not an empty list, shows that the server never created a payment list for
            // C1001.
            assertEquals(null, server.p2p.payments["C1001"])
        } finally {
            server.stop()
        }
    }
}
