package p2p

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.P2PActivity
import com.banking.bankinglibrary.activities.fragment.P2PContactListFragment
import com.banking.bankinglibrary.activities.fragment.P2PPaymentDetailFragment
import com.banking.bankinglibrary.activities.fragment.P2PPaymentHistoryFragment
import com.banking.bankinglibrary.activities.fragment.P2PSendMoneyConfirmationFragment
import com.banking.bankinglibrary.activities.fragment.P2PSendMoneyFragment
import host.settle
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.BankServer
import server.P2PEndpoints
import start.StartScreen

/** Cancel on a payment's detail, from the app's start: she sends $3.21 to Bob on the Pay tab, opens it from Activity and taps Cancel. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [start.TabsHere::class, start.TabSpecsHere::class]) // the device's tabs, as the start command has them
class P2PCancelPaymentCase {
    @After
    fun noUser() = listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }

    /** Runs the cancel ([meanwhile] acts on the server once the detail shows); [then] checks the screen, the payment and the balance before it. */
    private fun cancel(meanwhile: (P2PEndpoints.Payment) -> Unit = {}, then: StartScreen.(P2PActivity, P2PEndpoints.Payment, Double) -> Unit) {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        System.setProperty("start.to", "P2P")
        StartScreen().apply {
            whileRunning = { screen ->
                val p2p = screen as P2PActivity
                val bank = bank!!
                val balance = bank.users["alice"]!!.accounts[0].balance
                val pay = p2p.p2pFragment.currentTabFragment as P2PContactListFragment
                val bob = (0 until pay.contactAdapter.count).first { pay.contactAdapter.getItem(it)!!.fullName == "Bob Miller" }
                shadowOf(pay.contactListView).performItemClick(bob + pay.contactListView.headerViewsCount)
                settle { p2p.p2pFragment.currentTabFragment is P2PSendMoneyFragment }
                val form = p2p.p2pFragment.currentTabFragment as P2PSendMoneyFragment
                form.amountRow.performClick()
                form.amountControl.setText("3.21")
                form.amountControl.onEditorAction(EditorInfo.IME_ACTION_DONE)
                settle { form.getFeeText(form.transferSpeed).isNotEmpty() }
                form.sendButton.performClick()
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.p2p_confirm_popup_confirm_btn).performClick()
                settle { p2p.p2pFragment.currentTabFragment is P2PSendMoneyConfirmationFragment }
                val payment = bank.p2p.payments["C1001"]!!.single()
                p2p.p2pFragment.tabHost.tabWidget.getChildTabViewAt(1).performClick() // Activity
                settle { "$3.21  Pending" in texts(p2p.window.decorView) }
                val list = p2p.findViewById<ListView>(R.id.payment_history_list)
                val row = (0 until list.adapter.count).first { "$3.21  Pending" in texts(list.adapter.getView(it, null, list)) }
                shadowOf(list).performItemClick(row)
                settle { p2p.p2pFragment.currentTabFragment is P2PPaymentDetailFragment }
                meanwhile(payment)
                p2p.findViewById<View>(R.id.Btn_CancelPayment).performClick()
                settle()
                then(p2p, payment, balance)
                endScreens()
            }
            start()
        }
    }

    /** The stand-in cancels it (the money back in Everyday Checking); the screen goes back to Activity, where it is no longer pending. */
    @Test
    fun cancelsThePendingPayment() = cancel { screen, payment, balance ->
        assertEquals("CANCELLED", payment.status)
        assertEquals(balance, payment.account.balance, 0.001)
        val shown = texts(screen.window.decorView)
        assertTrue(screen.p2pFragment.currentTabFragment!!.javaClass.name, screen.p2pFragment.currentTabFragment is P2PPaymentHistoryFragment)
        assertTrue(shown.toString(), "$3.21  Pending" !in shown)
        assertEquals(emptyList<android.app.Dialog>(), dialogs(screen))
    }

    /** Cancelled meanwhile elsewhere: the server's error shows, and nothing changes. */
    @Test
    fun showsTheErrorForAPaymentNoLongerPending() = cancel({ it.status = "CANCELLED"; it.account.balance += 3.21 }) { screen, payment, balance ->
        val dialog = dialogs(screen).flatMap { texts(it.window.decorView) }
        assertTrue(dialog.toString(), "This payment can no longer be cancelled." in dialog)
        assertTrue(screen.p2pFragment.currentTabFragment is P2PPaymentDetailFragment)
        assertEquals("CANCELLED", payment.status)
        assertEquals(balance, payment.account.balance, 0.001)
    }
}
