/*
 * Signs in against a local BankServer, switches the session to business with actForBusiness, and
 * approves the third approval item, a new user that needs an out-of-band phone check. The approve
 * confirmation must start ApprovalOOBActivity for a result while the item stays PENDING on the
 * server. textMeAndAnswer takes the paused approvals screen through the phone list and the polling
 * screen, where the test answers the server's single check. After that the approvals screen
 * resumes and must list only the two payments. The finally block resets the business flag and
 * stops the server, so later tests start retail.
 */
package business

import android.app.AlertDialog
import android.widget.ListView
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ApprovalOOBActivity
import com.banking.bankinglibrary.activities.ApprovalsActivity
import host.settle
import host.signIn
import host.textMeAndAnswer
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class ApprovalOobTest {
    /**
     * Approving a new user needs the out-of-band check: the bank refuses the first try, the app
     * lists her phone, texts it on "Text Me", waits while she answers the code on her phone, then
     * approves with the check's state handle and the item leaves the list.
     */
    @Test
    fun approvingAfterTheTextedCodeTakesItOffTheList() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            // This must follow signIn, since it reads the selected account that the sign-in leaves
            // in the session.
            actForBusiness()
            val approvals = Robolectric.buildActivity(ApprovalsActivity::class.java).setup()
            val list = approvals.get().findViewById<ListView>(R.id.approval_list)
            settle { list.adapter != null && list.adapter.count == 3 }
            list.setSelection(2) // the new user's item is the third
            // swipeAndApprove finds the row as position minus firstVisiblePosition, so the third
            // row must be shown first.
            settle { list.lastVisiblePosition == 2 }
            swipeAndApprove(list, 2, R.id.user_approve_txtview)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The OOB screen is started for a result only after the bank's refusal, so the test
            // waits for that start.
            settle { shadowOf(approvals.get()).peekNextStartedActivityForResult() != null }
            val open = shadowOf(approvals.get()).nextStartedActivityForResult
            assertEquals(ApprovalOOBActivity::class.java.name, open.intent.component!!.className)
            // Still PENDING here: the bank has refused the first approval, and the check is not
            // yet done.
            assertEquals("PENDING", server.bma.approvals["C1001"]!!["AP-3"]!!.state)
            approvals.pause()

            textMeAndAnswer(approvals.get(), open, listOf("5550142", "Text Me", "Call Me")) { polling ->
                assertEquals(listOf("We texted you at 5550142"), texts(polling.findViewById(R.id.txt_header_text)))
                // single() requires the Text Me step to have started exactly one check.
                val check = server.bma.checks.values.single()
                assertEquals("INITIATED", check.status)
                assertEquals("5550142", check.number)
                // The check's own code is replied from its number, as she would answer on her
                // phone.
                server.bma.reply(check.number, check.code)
            }
            approvals.resume()
            settle { server.bma.approvals["C1001"]!!["AP-3"]!!.state != "PENDING" && list.adapter.count == 2 }
            assertEquals("APPROVED", server.bma.approvals["C1001"]!!["AP-3"]!!.state)
            // A view is built for each adapter row and kept only for the three item labels, so a
            // missing Sam Ortiz row and the order of the other two are both asserted.
            assertEquals(listOf("Payroll to Acme Supplies", "Monthly rent"), (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }.filter { it == "Payroll to Acme Supplies" || it == "Monthly rent" || it == "Sam Ortiz" })
        } finally {
            // leaveBusiness runs before the server stops, even when an assertion failed.
            leaveBusiness()
            server.stop()
        }
    }
}
