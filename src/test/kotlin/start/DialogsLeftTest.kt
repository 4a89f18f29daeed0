package start

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.BillPayActivity
import com.banking.bankinglibrary.activities.BillPayDisclosuresActivity
import com.banking.bankinglibrary.activities.BillPayPayeeHistoryActivity
import com.banking.bankinglibrary.activities.FingerPrintSettingsActivity
import com.banking.bankinglibrary.activities.TransferActivity
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator
import app.session.SessionState
import com.banking.bankinglibrary.model.request.beans.SchedulePaymentInfoObj
import host.request
import host.settle
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate

/** The dialogs still showing over the screens she opens from the app's start, once their data came. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = [misc.PlayServicesHere::class]) // her phone has Play services
class DialogsLeftTest {
    @After
    fun noUser() = listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }

    /** Signs [user] in from the app's start (with [bank]'s data, and opens [to]), runs [then] on the screen she ends on and answers the texts of each dialog left showing over it. */
    private fun dialogsLeft(to: String? = null, user: String = "alice", bank: (server.BankServer) -> Unit = {}, then: StartScreen.(Activity) -> Activity = { it }): List<List<String>> {
        System.setProperty("start.user", user)
        System.setProperty("start.password", "Passw0rd!")
        to?.let { System.setProperty("start.to", it) }
        var left: List<List<String>>? = null
        StartScreen().apply {
            prepare = { // as a new process: no alert caches, bill pay user id nor accounts screen listening (3000) left by an earlier sign-in in this JVM
                MAISCoordinator.shutdown()
                SessionState.getInstance().setCustomerId(null)
                SessionState.getInstance().removeNetworkListenerById(3000L)
                bank(it)
            }
            whileRunning = { screen ->
                left = dialogs(then(screen)).map { texts(it.window.decorView) }
                endScreens()
            }
            start()
        }
        return left ?: error("the run ended before its screen")
    }

    /** Her accounts ask once whether to turn fingerprint unlock on; answered, nothing stays over them, and her next sign-in in the same install doesn't ask again. */
    @Test
    fun accountsAskForFingerprintUnlockOnce() {
        val first = dialogsLeft { accounts ->
            assertTrue(accounts.javaClass.name, accounts is AccountDetailActivity)
            val prompts = dialogs(accounts)
            assertEquals(listOf(listOf("Fingerprint Unlock", "Add a fingerprint in your device settings first.", "Use password", "Turn on")),
                prompts.map { texts(it.window.decorView) })
            prompts.single().window!!.decorView.findViewById<View>(android.R.id.button2).performClick() // Use password
            settle()
            val opened = shadowOf(accounts).nextStartedActivity ?: shadowOf(accounts.application).nextStartedActivity
            assertEquals(FingerPrintSettingsActivity::class.java.name, opened?.component?.className) // where the app takes her answer
            accounts
        }
        assertEquals(emptyList<List<String>>(), first)
        assertEquals(emptyList<List<String>>(), dialogsLeft { it.also { assertTrue(it.javaClass.name, it is AccountDetailActivity) } })
    }

    /** Transfers show their form, and Settings > Notifications her alerts, with nothing left over them. */
    @Test
    fun transfersAndAlertsLeaveNoDialog() {
        val screens = ArrayList<String>()
        val transfers = dialogsLeft("TRANSFER") { it.also { screens += it.javaClass.simpleName } }
        val alerts = dialogsLeft("Settings") { settings ->
            settings.findViewById<View>(R.id.push_notifications_row).performClick()
            follow(shadowOf(settings).nextStartedActivity).also { screen ->
                val list = screen.findViewById<ListView>(R.id.notifications_settings_list)
                settle { (list.adapter?.count ?: 0) > 0 }
                screens += screen.javaClass.simpleName + " " + (list.adapter?.count ?: 0)
            }
        }
        assertEquals(TransferActivity::class.java.simpleName, screens[0])
        assertTrue(screens[1], screens[1].startsWith("PushNotificationActivity") && !screens[1].endsWith(" 0"))
        assertEquals(listOf(emptyList<List<String>>(), emptyList()), listOf(transfers, alerts))
    }

    /** The business user's pending approvals show their list, with nothing left over it. */
    @Test
    fun businessApprovalsLeaveNoDialog() {
        var shown = emptyList<String>()
        val approvals = dialogsLeft("BmaApproval", "dreyes") { it.also { shown = texts(it.window.decorView) } }
        assertTrue(shown.toString(), shown.containsAll(listOf("Payroll to Acme Supplies", "Monthly rent")))
        assertEquals(emptyList<List<String>>(), approvals)
    }

    /** Bill pay shows its tabs, and a payee's payment history (Payees, the payee, Payment history) its payments, one she cancels from its details as Canceled once back, with nothing left over them. */
    @Test
    fun billPayAndPayeeHistoryLeaveNoDialog() {
        var landing: List<List<String>>? = null
        val history = dialogsLeft("BillPay") { billPay ->
            landing = dialogs(billPay).map { texts(it.window.decorView) }
            request(SchedulePaymentInfoObj("A100", "PY1", "25.00", LocalDate.now().plusDays(7).toString(), null, null))
            (billPay as BillPayActivity).tabLayout.getTabAt(2)!!.view.performClick()
            val payees = billPay.findViewById<ListView>(R.id.bill_pay_payee_list)
            payees.performItemClick(payees.adapter.getView(0, null, payees), 0, 0)
            val options = follow(shadowOf(billPay).nextStartedActivity)
            options.findViewById<View>(R.id.bill_pay_payee_options_history).performClick()
            follow(shadowOf(options).nextStartedActivity).let { screen ->
                assertTrue(screen.javaClass.name, screen is BillPayPayeeHistoryActivity)
                settle { "$25.00" in texts(screen.window.decorView) }
                screen.findViewById<RecyclerView>(R.id.bill_pay_payee_history_list).getChildAt(0).performClick() // her payment's details: Cancel, which closes them
                follow(shadowOf(screen).nextStartedActivity).apply { findViewById<View>(R.id.bill_pay_payment_details_cancel).performClick(); settle { isFinishing } }
                back().also { back ->
                    settle { "Canceled" in texts(back.window.decorView) }
                    assertTrue(texts(back.window.decorView).toString(), "Canceled" in texts(back.window.decorView))
                }
            }
        }
        assertEquals(listOf(emptyList<List<String>>(), emptyList()), listOf(landing, history))
    }

    /** Her bank shows the bill pay terms first: once she accepts them, bill pay shows her account with nothing left over it. */
    @Test
    fun billPayAfterItsTermsLeavesNoDialog() {
        val left = dialogsLeft("BillPay", bank = { it.userConfiguration = it.userConfiguration.replaceFirst("\"billPay\":{", "\"billPay\":{\"showDisclosures\":true,") }) { terms ->
            assertTrue(terms.javaClass.name, terms is BillPayDisclosuresActivity)
            settle { shadowOf(terms.findViewById<WebView>(R.id.bp_disclosure_webview)).lastLoadedUrl != null }
            terms.findViewById<View>(R.id.bp_disclosure_accept).performClick()
            settle { terms.isFinishing }
            follow(shadowOf(terms).nextStartedActivity).also { billPay -> settle { "Everyday Checking" in texts(billPay.window.decorView) } }
        }
        assertEquals(emptyList<List<String>>(), left)
    }
}
