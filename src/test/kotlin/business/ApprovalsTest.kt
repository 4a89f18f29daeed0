package business

import android.app.AlertDialog
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ListView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ApprovalsActivity
import host.settle
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import start.StartScreen

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ApprovalsTest {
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
        val start = StartScreen()
        start.whileRunning = { screen ->
            assertTrue(screen.javaClass.name, screen is ApprovalsActivity)
            val server = start.bank!!
            val list = screen.findViewById<ListView>(R.id.approval_list)
            settle { list.childCount > 0 }
            assertEquals(listOf("Payroll to Acme Supplies", "ACH_PAYMENT", "$1,250.00", "Monthly rent"), texts(list).take(4))
            val row = list.getChildAt(0)
            val y = IntArray(2).also { list.getLocationOnScreen(it) }[1] + row.top + row.height / 2f
            val t = SystemClock.uptimeMillis()
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, y, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200f, y, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50f, y, 0))
            settle { list.getChildAt(0).findViewById<android.view.View>(R.id.payment_approve_txtview).isShown }
            val approve = list.getChildAt(0).findViewById<android.view.View>(R.id.payment_approve_txtview)
            approve.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            list.performItemClick(list.getChildAt(0), 0, 0)
            val confirm = ShadowDialog.getLatestDialog() as AlertDialog
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { server.bma.approvals["C2001"]!!["AP-1"]!!.state != "PENDING" && list.adapter.count == 2 && texts(list).isNotEmpty() }
            assertEquals("APPROVED", server.bma.approvals["C2001"]!!["AP-1"]!!.state)
            assertEquals(listOf("Monthly rent", "DOMESTIC_WIRE", "*Operating ...4321", "1 Domestic wire recipient"), texts(list).take(4))
        }
        start.start()
    }
}
