/*
 * Runs the app from its start as dreyes and approves business items from the approvals list. The
 * first test sets the start.* system properties itself and hands StartScreen a whileRunning
 * callback; the second uses fromStart with the same user. Approving the new user, the third item,
 * goes through the OOB screen's Enter Security Code and SecurityCodeActivity, typed with the code
 * that the bank's token for C2001 gives for the current time. Results are handed back by hand,
 * from the code screen to the OOB screen and from the OOB screen to the approvals screen, before
 * approvals resumes. Each test ends with the item APPROVED on the server and two rows left.
 */
package business

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.test.platform.app.InstrumentationRegistry
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ApprovalOOBActivity
import com.banking.bankinglibrary.activities.ApprovalsActivity
import com.banking.bankinglibrary.activities.SecurityCodeActivity
import host.settle
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import start.StartScreen

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ApprovalsTest {
    /**
     * Clears the properties the first test set, whether or not it passed, and resets the business
     * flag so later sign-ins are retail.
     */
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
        System.clearProperty("start.to")
        leaveBusiness()
    }

    /** From the app's start, the business user signs in (the server sends her retail sign-in to the business app) and opens her pending items; swiping the first, tapping Approve and confirming approves it on the server and it leaves the list. */
    @Test
    fun approvingAnItemTakesItOffTheList() {
        System.setProperty("start.user", "dreyes")
        System.setProperty("start.password", "Passw0rd!")
        System.setProperty("start.to", "BmaApproval")
        // The properties must be set before the start screen is built and started.
        val start = StartScreen()
        // The callback runs while the bank is up, so start.bank is non-null inside it.
        start.whileRunning = { screen ->
            assertTrue(screen.javaClass.name, screen is ApprovalsActivity)
            val server = start.bank!!
            val list = screen.findViewById<ListView>(R.id.approval_list)
            settle { list.childCount > 0 }
            assertEquals(listOf("Payroll to Acme Supplies", "ACH_PAYMENT", "$1,250.00", "Monthly rent"), texts(list).take(4))
            swipeAndApprove(list, 0, R.id.payment_approve_txtview)
            val confirm = ShadowDialog.getLatestDialog() as AlertDialog
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { server.bma.approvals["C2001"]!!["AP-1"]!!.state != "PENDING" && list.adapter.count == 2 && texts(list).isNotEmpty() }
            assertEquals("APPROVED", server.bma.approvals["C2001"]!!["AP-1"]!!.state)
            assertEquals(listOf("Monthly rent", "DOMESTIC_WIRE", "*Operating ...4321", "1 Domestic wire recipient"), texts(list).take(4))
        }
        // start() returns only after the walk, so any assertion failure inside the callback fails
        // this test.
        start.start()
    }

    /**
     * From the app's start, dreyes approves the new user with the security code of her VIP credential: the code screen offers
     * it beside her phone; the code her credential shows approves it and it leaves the list.
     */
    @Test
    fun approvingByTheSecurityCodeTakesItOffTheList() {
        fromStart("dreyes", "BmaApproval") { approvals, bank ->
            val list = approvals.findViewById<ListView>(R.id.approval_list)
            // Three items are needed before the third can be selected.
            settle { list.adapter != null && list.adapter.count == 3 }
            list.setSelection(2) // the new user's item is the third
            settle { list.lastVisiblePosition == 2 }
            // The new user's row has its own Approve view, user_approve_txtview, not the payment
            // one.
            swipeAndApprove(list, 2, R.id.user_approve_txtview)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The started screens are kept for the whole walk: skip those of the sign-in and the menu.
            fun started() = generateSequence { shadowOf(approvals).nextStartedActivityForResult }
            // Each pull removes a record, so a record that does not match is dropped for good.
            var open = started().firstOrNull { it.intent.component!!.className == ApprovalOOBActivity::class.java.name }
            // If the first pass found nothing, later passes keep pulling until an
            // ApprovalOOBActivity start appears; the also stores it so that the check ends.
            settle { (open ?: started().firstOrNull { it.intent.component!!.className == ApprovalOOBActivity::class.java.name }.also { open = it }) != null }
            // The approvals screen is paused before the OOB screen is built, in the order Android
            // uses.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(approvals)
            val oob = Robolectric.buildActivity(ApprovalOOBActivity::class.java, open!!.intent).setup().get()
            val rows = oob.findViewById<LinearLayout>(R.id.number_row_layout)
            settle { rows.childCount > 0 }
            // Her phone's row must offer the security code beside Text Me and Call Me.
            assertEquals(listOf("5550177", "Text Me", "Call Me", "Enter Security Code"), texts(rows))
            rows.findViewById<View>(R.id.btn_enter_security_code).performClick()
            // first throws if the OOB screen never started SecurityCodeActivity.
            val asked = generateSequence { shadowOf(oob).nextStartedActivityForResult }.first { it.intent.component!!.className == SecurityCodeActivity::class.java.name }
            val code = Robolectric.buildActivity(SecurityCodeActivity::class.java, asked.intent).setup().get()
            val field = code.findViewById<EditText>(R.id.enter_security_code)
            // The item must still be PENDING before the code is sent.
            assertEquals("PENDING", bank.bma.approvals["C2001"]!!["AP-3"]!!.state)
            // The code is taken from the bank's token for C2001 at the current time, so it matches
            // what her credential would show now.
            field.setText(bank.bma.tokens["C2001"]!!.code(System.currentTimeMillis()))
            code.findViewById<View>(R.id.btn_vip_token_continue).performClick()
            // The Continue click must finish the code screen before its result is read.
            settle { code.isFinishing }
            // The code screen's result reaches the OOB screen first, so any result the OOB screen
            // sets in answer is in place before the next line reads it.
            shadowOf(oob).receiveResult(asked.intent, shadowOf(code).resultCode, shadowOf(code).resultIntent)
            shadowOf(approvals).receiveResult(open!!.intent, shadowOf(oob).resultCode, shadowOf(oob).resultIntent)
            // The resume lets the approvals screen act on the result and refresh its list.
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(approvals)
            settle { bank.bma.approvals["C2001"]!!["AP-3"]!!.state != "PENDING" && list.adapter.count == 2 }
            assertEquals("APPROVED", bank.bma.approvals["C2001"]!!["AP-3"]!!.state)
            // One view is built per adapter row and kept only for the three labels, so the
            // assertion shows that Sam Ortiz's row is gone and the two payments stay in order.
            assertEquals(listOf("Payroll to Acme Supplies", "Monthly rent"), (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }.filter { it == "Payroll to Acme Supplies" || it == "Monthly rent" || it == "Sam Ortiz" })
        }
    }
}
