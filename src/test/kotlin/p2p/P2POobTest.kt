package p2p

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.test.platform.app.InstrumentationRegistry
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.P2PActivity
import com.banking.bankinglibrary.activities.P2POOBActivity
import com.banking.bankinglibrary.activities.fragment.P2PErrorFragment
import com.banking.bankinglibrary.activities.fragment.P2PSendMoneyConfirmationFragment
import host.loadCustomer
import host.settle
import host.textMeAndAnswer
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
import server.BmaEndpoints
import server.P2PEndpoints

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class P2POobTest {
    /**
     * 600.00 to Bob is held for the out-of-band check: the app lists her phone, texts it, waits while
     * her phone answers the code ([answer]), then the polling screen's result goes back to the P2P screen.
     */
    private fun heldPayment(server: BankServer, answer: (BmaEndpoints.Check) -> Unit): Pair<P2PActivity, P2PEndpoints.Payment> {
        val (screen, form) = sendMoneyForm(server)
        loadCustomer() // her configuration, as after the login screen: P2P is on
        val balance = server.users["alice"]!!.accounts[0].balance
        form.amountRow.performClick()
        form.amountControl.setText("600.00")
        form.amountControl.onEditorAction(EditorInfo.IME_ACTION_DONE)
        settle { form.getFeeText(form.transferSpeed).isNotEmpty() }
        form.sendButton.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.p2p_confirm_popup_confirm_btn).performClick()
        settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val open = shadowOf(screen).nextStartedActivityForResult
        assertEquals(P2POOBActivity::class.java.name, open.intent.component!!.className)
        val held = server.p2p.payments["C1001"]!!.single()
        assertEquals("ON_HOLD", held.status)
        assertEquals(balance, server.users["alice"]!!.accounts[0].balance, 0.001)
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(screen)

        textMeAndAnswer(screen, open, listOf("***0142", "Text Me", "Call Me")) {
            val check = server.bma.checks[held.id]!!
            assertEquals("INITIATED 5550142", "${check.status} ${check.number}")
            answer(check)
        }
        instrumentation.callActivityOnResume(screen)
        return screen to held
    }

    /** Her phone answers the texted code: the app continues the payment with the check and the money moves. */
    @Test
    fun heldPaymentGoesThroughAfterTheTextedCode() {
        val server = BankServer().start(8080)
        try {
            val balance = server.users["alice"]!!.accounts[0].balance
            val (screen, held) = heldPayment(server) { server.bma.reply(it.number, it.code) }
            settle { screen.p2pFragment.currentTabFragment is P2PSendMoneyConfirmationFragment }
            assertEquals("PENDING", held.status)
            assertEquals(balance - 600, server.users["alice"]!!.accounts[0].balance, 0.001)
        } finally {
            server.stop()
        }
    }

    /** Her phone refuses (three wrong codes): the app reports the refused check, the payment is not sent and she sees why. */
    @Test
    fun refusedCheckLeavesThePaymentUnsent() {
        val server = BankServer().start(8080)
        try {
            val balance = server.users["alice"]!!.accounts[0].balance
            val (screen, held) = heldPayment(server) { check -> repeat(3) { server.bma.reply(check.number, "no") } }
            settle { screen.p2pFragment.currentTabFragment is P2PErrorFragment }
            assertEquals("FAILED", held.status)
            assertEquals(balance, server.users["alice"]!!.accounts[0].balance, 0.001)
            val shown = texts(screen.window.decorView)
            assertTrue(shown.toString(), "This payment could not be verified and was not sent." in shown)
        } finally {
            server.stop()
        }
    }
}
