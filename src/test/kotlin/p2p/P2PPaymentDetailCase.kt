package p2p

import android.view.View
import android.view.inputmethod.EditorInfo
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.P2PActivity
import com.banking.bankinglibrary.activities.fragment.P2PContactListFragment
import com.banking.bankinglibrary.activities.fragment.P2PPaymentHistoryFragment
import com.banking.bankinglibrary.activities.fragment.P2PSendMoneyConfirmationFragment
import com.banking.bankinglibrary.activities.fragment.P2PSendMoneyFragment
import host.settle
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.P2PEndpoints
import start.StartScreen
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = [misc.PlayServicesHere::class, start.TabsHere::class, start.TabSpecsHere::class]) // her phone's Play services and tabs, as the start command has them
class P2PPaymentDetailCase {
    @After
    fun noUser() = listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }

    /** On the pay tab she taps [name], types [amount], sends and confirms: the confirmation shows. */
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

    /** She taps the Activity list's row at [position]: the texts the screen then shows, and those of each dialog left over it; then she taps up. */
    private fun StartScreen.openRow(screen: P2PActivity, position: Int): Pair<List<String>, List<List<String>>> {
        settle { (screen.p2pFragment.currentTabFragment as? P2PPaymentHistoryFragment)?.paymentListView?.adapter != null }
        shadowOf((screen.p2pFragment.currentTabFragment as P2PPaymentHistoryFragment).paymentListView).performItemClick(position)
        settle { screen.p2pFragment.currentTabFragment !is P2PPaymentHistoryFragment }
        settle()
        val seen = texts(screen.window.decorView) to dialogs(screen).map { texts(it.window.decorView) }
        ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single().performClick()
        return seen
    }

    /**
     * From the app's start she sends Bob 3.21 and Carol 4.56 (her bank keeps an older, completed 12.00 to Bob); in Activity
     * each payment's row opens that payment, Cancel only where it can be cancelled, with nothing left over it.
     */
    @Test
    fun eachPaymentRowOpensItsDetail() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        System.setProperty("start.to", "P2P")
        val seen = ArrayList<Pair<List<String>, List<List<String>>>>()
        StartScreen().apply {
            prepare = { bank ->
                val alice = bank.users["alice"]!!
                bank.p2p.addContact(alice, "Carol", "Diaz", "carol@example.com")
                bank.p2p.payments["C1001"] = mutableListOf(P2PEndpoints.Payment("P0", bank.p2p.contactsOf(alice)[0], "bob@example.com",
                    alice.accounts[0], BigDecimal("12.00"), BigDecimal.ZERO, "STANDARD", "").apply { status = "COMPLETED" })
            }
            whileRunning = { first ->
                pay(first as P2PActivity, "Bob Miller", "3.21")
                first.findViewById<View>(R.id.Btn_SendMore).performClick()
                val screen = follow(shadowOf(first).nextStartedActivity) as P2PActivity
                pay(screen, "Carol Diaz", "4.56")
                screen.p2pFragment.tabHost.tabWidget.getChildTabViewAt(1).performClick() // Activity
                (0..2).forEach { seen += openRow(screen, it) }
                endScreens()
            }
            start()
        }
        val words = listOf("Carol Diaz", "Bob Miller", "$4.56", "$3.21", "$12.00", "Pending", "Completed", "Cancel Payment")
        assertEquals(listOf(setOf("Carol Diaz", "$4.56", "Pending", "Cancel Payment"), setOf("Bob Miller", "$3.21", "Pending", "Cancel Payment"),
            setOf("Bob Miller", "$12.00", "Completed")), seen.map { (texts, _) -> texts.filter { it in words }.toSet() })
        assertEquals(List(3) { emptyList<List<String>>() }, seen.map { it.second })
    }
}
