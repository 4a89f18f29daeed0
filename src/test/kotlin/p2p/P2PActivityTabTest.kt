package p2p

import android.view.View
import android.view.inputmethod.EditorInfo
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.P2PActivity
import com.banking.bankinglibrary.activities.fragment.P2PContactEditFragment
import com.banking.bankinglibrary.activities.fragment.P2PContactListFragment
import com.banking.bankinglibrary.activities.fragment.P2PPaymentDetailFragment
import com.banking.bankinglibrary.activities.fragment.P2PPaymentHistoryFragment
import com.banking.bankinglibrary.activities.fragment.P2PSendMoneyConfirmationFragment
import com.banking.bankinglibrary.activities.fragment.P2PSendMoneyFragment
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator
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
import java.math.BigDecimal

/** P2P from the app's start: on the Activity tab a payment's row opens its detail, Cancel there, and the waiting-payments row; on the Pay tab a contact's arrow. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [misc.PlayServicesHere::class, start.TabsHere::class, start.TabSpecsHere::class]) // her phone's Play services and tabs, as the start command has them
class P2PActivityTabTest {
    @After
    fun noUser() = listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }

    /** Alice signs in and opens P2P as the start command does ([bankHas] is the stand-in's data before); [then] goes on from her P2P screen. */
    private fun p2p(bankHas: (BankServer) -> Unit = {}, then: StartScreen.(P2PActivity, BankServer) -> Unit) {
        listOf("start.user" to "alice", "start.password" to "Passw0rd!", "start.to" to "P2P").forEach { (k, v) -> System.setProperty(k, v) }
        StartScreen().apply {
            prepare = { bank -> // as a new process: no alert caches nor bill pay user id left by an earlier sign-in in this JVM
                MAISCoordinator.shutdown()
                SessionState.getInstance().setCustomerId(null)
                bankHas(bank)
            }
            whileRunning = { screen -> then(screen as P2PActivity, bank!!); endScreens() }
            start()
        }
    }

    /** On the Pay tab she taps [name], types [amount], sends and confirms: the confirmation shows. */
    private fun pay(screen: P2PActivity, name: String, amount: String) {
        settle { "bob@example.com" in texts(screen.window.decorView) }
        val pay = screen.p2pFragment.currentTabFragment as P2PContactListFragment
        val row = (0 until pay.contactAdapter.count).first { pay.contactAdapter.getItem(it)!!.fullName == name }
        shadowOf(pay.contactListView).performItemClick(row + pay.contactListView.headerViewsCount)
        settle { screen.p2pFragment.currentTabFragment is P2PSendMoneyFragment }
        val form = screen.p2pFragment.currentTabFragment as P2PSendMoneyFragment
        form.amountRow.performClick()
        form.amountControl.setText(amount)
        form.amountControl.onEditorAction(EditorInfo.IME_ACTION_DONE)
        settle { form.getFeeText(form.transferSpeed).isNotEmpty() }
        form.sendButton.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.p2p_confirm_popup_confirm_btn).performClick()
        settle { screen.p2pFragment.currentTabFragment is P2PSendMoneyConfirmationFragment }
    }

    /** She taps the Activity tab: the rows it lists, once her payments came. */
    private fun activity(screen: P2PActivity): List<String> {
        screen.p2pFragment.tabHost.tabWidget.getChildTabViewAt(1).performClick()
        settle { ((screen.p2pFragment.currentTabFragment as? P2PPaymentHistoryFragment)?.paymentListView?.childCount ?: 0) > 0 }
        return texts((screen.p2pFragment.currentTabFragment as P2PPaymentHistoryFragment).paymentListView)
    }

    /** She taps Activity's row at [position] once the list shows: the screen's texts, then those of each dialog left over it. */
    private fun StartScreen.openRow(screen: P2PActivity, position: Int): List<List<String>> {
        settle { (screen.p2pFragment.currentTabFragment as? P2PPaymentHistoryFragment)?.paymentListView?.adapter != null }
        shadowOf((screen.p2pFragment.currentTabFragment as P2PPaymentHistoryFragment).paymentListView).performItemClick(position)
        settle { screen.p2pFragment.currentTabFragment is P2PPaymentDetailFragment }
        settle()
        return listOf(texts(screen.window.decorView)) + dialogs(screen).map { texts(it.window.decorView) }
    }

    /**
     * On the Pay tab the arrow of Bob's row opens his entry; she renames him Robert and saves: the list meets the contact she has at
     * that address, shows the conflict, and the stand-in keeps one contact there.
     */
    @Test
    fun savingAnEditedContactAddsNoSecond() = p2p { screen, bank ->
        settle { "bob@example.com" in texts(screen.window.decorView) }
        val pay = screen.p2pFragment.currentTabFragment as P2PContactListFragment
        val row = (0 until pay.contactListView.childCount).map { pay.contactListView.getChildAt(it) }.first { "bob@example.com" in texts(it) }
        val arrow = row.findViewById<View>(R.id.edit_arrow_btn)
        assertTrue("${arrow.width}x${arrow.height}", arrow.isShown && arrow.height > 0)
        shadowOf(arrow).checkedPerformClick()
        settle { screen.p2pFragment.currentTabFragment is P2PContactEditFragment }
        val editor = screen.p2pFragment.currentTabFragment as P2PContactEditFragment
        editor.firstName.setText("Robert")
        editor.requireView().findViewById<View>(R.id.p2p_edit_save).performClick()
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).toString(),
            "You already have a contact with this email or phone number." in texts(ShadowDialog.getLatestDialog().window!!.decorView))
        assertEquals(listOf("Bob"), bank.p2p.contactsOf(bank.users["alice"]!!).filter { "bob@example.com" in it.tokens.values }.map { it.firstName })
    }

    /**
     * She sends Bob 3.21 and Carol 4.56 (her bank keeps an older, completed 12.00 to Bob); in Activity each payment's row opens
     * that payment, Cancel only where it can be cancelled, with nothing left over it; up between them.
     */
    @Test
    fun eachPaymentRowOpensItsDetail() {
        val seen = ArrayList<List<List<String>>>()
        p2p({ bank ->
            val alice = bank.users["alice"]!!
            bank.p2p.addContact(alice, "Carol", "Diaz", "carol@example.com")
            bank.p2p.payments["C1001"] = mutableListOf(P2PEndpoints.Payment("P0", bank.p2p.contactsOf(alice)[0], "bob@example.com",
                alice.accounts[0], BigDecimal("12.00"), BigDecimal.ZERO, "STANDARD", "").apply { status = "COMPLETED" })
        }) { first, _ ->
            pay(first, "Bob Miller", "3.21")
            first.findViewById<View>(R.id.Btn_SendMore).performClick()
            val screen = follow(shadowOf(first).nextStartedActivity) as P2PActivity
            pay(screen, "Carol Diaz", "4.56")
            activity(screen)
            (0..2).forEach {
                seen += openRow(screen, it)
                ArrayList<View>().also { up -> screen.window.decorView.findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
                    .single().performClick()
            }
        }
        val words = listOf("Carol Diaz", "Bob Miller", "$4.56", "$3.21", "$12.00", "Pending", "Completed", "Cancel Payment")
        assertEquals(listOf(listOf(setOf("Carol Diaz", "$4.56", "Pending", "Cancel Payment")), listOf(setOf("Bob Miller", "$3.21", "Pending", "Cancel Payment")),
            listOf(setOf("Bob Miller", "$12.00", "Completed"))), seen.map { shown -> shown.map { texts -> texts.filter { it in words }.toSet() } })
    }

    /** She sends Bob 3.21, opens it from Activity and taps Cancel ([meanwhile] acts on the stand-in once the detail shows); [then] checks the screen, the payment and her balance before it. */
    private fun cancel(meanwhile: (P2PEndpoints.Payment) -> Unit = {}, then: StartScreen.(P2PActivity, P2PEndpoints.Payment, Double) -> Unit) = p2p { screen, bank ->
        val balance = bank.users["alice"]!!.accounts[0].balance
        pay(screen, "Bob Miller", "3.21")
        val payment = bank.p2p.payments["C1001"]!!.single()
        activity(screen)
        openRow(screen, 0)
        meanwhile(payment)
        screen.findViewById<View>(R.id.Btn_CancelPayment).performClick()
        settle()
        then(screen, payment, balance)
    }

    /** The stand-in cancels it (the money back in Everyday Checking); the screen goes back to Activity, where it is no longer pending. */
    @Test
    fun cancelGivesTheMoneyBack() = cancel { screen, payment, balance ->
        assertEquals("CANCELLED", payment.status)
        assertEquals(balance, payment.account.balance, 0.001)
        val shown = texts(screen.window.decorView)
        assertTrue(screen.p2pFragment.currentTabFragment!!.javaClass.name, screen.p2pFragment.currentTabFragment is P2PPaymentHistoryFragment)
        assertTrue(shown.toString(), "$3.21  Pending" !in shown)
        assertEquals(emptyList<android.app.Dialog>(), dialogs(screen))
    }

    /** Cancelled meanwhile elsewhere: the server's error shows over the detail, and nothing changes. */
    @Test
    fun cancelShowsTheServersError() = cancel({ it.status = "CANCELLED"; it.account.balance += 3.21 }) { screen, payment, balance ->
        val dialog = dialogs(screen).flatMap { texts(it.window.decorView) }
        assertTrue(dialog.toString(), "This payment can no longer be cancelled." in dialog)
        assertTrue(screen.p2pFragment.currentTabFragment is P2PPaymentDetailFragment)
        assertEquals("CANCELLED", payment.status)
        assertEquals(balance, payment.account.balance, 0.001)
    }

    /** With 2 payments waiting at her bank, their row is first in Activity; it opens the to-do detail, with nothing else showing over it. */
    @Test
    fun waitingPaymentsRowOpensTheToDoDetail() {
        var seen = emptyList<List<String>>()
        p2p({ bank -> bank.p2p.todoCount["C1001"] = 2 }) { screen, _ ->
            assertEquals("2 payments are waiting for you", activity(screen).firstOrNull())
            seen = openRow(screen, 0)
        }
        assertEquals(listOf(listOf("Pay People", "2 requests to review", "This payment needs your action.", "Review these requests in online banking.",
            "Accounts", "Transfers", "Deposit Check", "More")), seen)
    }
}
