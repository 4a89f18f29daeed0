package business

import android.app.AlertDialog
import android.view.View
import android.widget.ListView
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ApprovalDetailActivity
import com.banking.bankinglibrary.activities.ApprovalsActivity
import host.settle
import host.signIn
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
class ApprovalDetailTest {
    /** Tapping a pending payment opens its detail; Decline there, confirmed: the bank rejects it and it leaves the list. */
    @Test
    fun decliningFromTheDetailTakesItOffTheList() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            actForBusiness()
            val approvals = Robolectric.buildActivity(ApprovalsActivity::class.java).setup()
            val list = approvals.get().findViewById<ListView>(R.id.approval_list)
            settle { list.childCount > 0 }
            list.performItemClick(list.getChildAt(0), 0, 0)
            val open = shadowOf(approvals.get()).nextStartedActivityForResult
            approvals.pause()
            val detail = Robolectric.buildActivity(ApprovalDetailActivity::class.java, open.intent).setup()
            detail.get().findViewById<View>(R.id.Btn_DeclineApprovalItem).performClick()
            val confirm = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Decline payment?", shadowOf(confirm).message.toString())
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { detail.get().isFinishing }
            detail.pause()
            shadowOf(approvals.get()).receiveResult(open.intent, shadowOf(detail.get()).resultCode, shadowOf(detail.get()).resultIntent)
            approvals.resume()
            settle { server.bma.approvals["C1001"]!!["AP-1"]!!.state != "PENDING" && list.adapter.count == 2 }
            assertEquals("REJECTED", server.bma.approvals["C1001"]!!["AP-1"]!!.state)
            assertEquals(listOf("Monthly rent", "DOMESTIC_WIRE"), texts(list).take(2))
        } finally {
            leaveBusiness()
            server.stop()
        }
    }
}
