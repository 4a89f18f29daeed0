package business

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import androidx.test.platform.app.InstrumentationRegistry
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.ApprovalCountInfoObj
import com.banking.bankinglibrary.model.request.beans.BusinessCustomerInfoObj
import com.banking.bankinglibrary.model.request.beans.FiCustomerInfoObj
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.bankinglibrary.utils.Utils
import host.request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BankServer
import start.StartScreen

/** The steps LoginService takes after a business (TIN) user's sign-in: the business the user acts for, the user's FI customer, the pending approvals' count, the user's configuration. */
fun actForBusiness() {
    val session = SessionState.getInstance()
    session.setTinEnabled(true)
    val fiid = Utils.getResourceString(R.string.fiid)
    request(BusinessCustomerInfoObj().apply { setFIID(Utils.normalizeDiId(fiid)); setAuthId(session.selectedAccountGuid) })
    request(FiCustomerInfoObj().apply { setFIID(fiid); setFICustomerId(session.selectedAccountGuid) })
    request(ApprovalCountInfoObj().apply { setFIID(Utils.normalizeDiId(fiid)); setAuthId(session.selectedAccountGuid) })
    request(SecureConfigObj())
}

/** A later sign-in is a retail one again (the login screen sets the flag on each sign-in; the test host does not). */
fun leaveBusiness() = SessionState.getInstance().setTinEnabled(false)

/**
 * From the app's start, as the user goes: her name and password typed on the login screen, then the menu's [to]; [act] runs
 * on the screen that opens while the bank runs; [prepare] sets the bank's data (and the phone's) before the app starts. Answers the
 * bank (its data stay readable).
 */
fun fromStart(user: String, to: String, prepare: (BankServer) -> Unit = {}, act: (Activity, BankServer) -> Unit): BankServer {
    val asked = mapOf("start.user" to user, "start.password" to "Passw0rd!", "start.to" to to)
    asked.forEach { (name, value) -> System.setProperty(name, value) }
    try {
        val run = StartScreen()
        run.prepare = prepare
        run.whileRunning = { act(it, run.bank!!) }
        run.start()
        return run.bank!!
    } finally {
        asked.keys.forEach { System.clearProperty(it) }
        leaveBusiness()
    }
}

/** Starts the screen [from] started (as Android does, pausing [from]), and answers it. */
fun opened(from: Activity): Activity {
    val intent = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(from)
    return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
}

/** Swipes the shown row of the list at [position] to the left, as her finger does, and taps the Approve ([approveId]) it reveals. */
fun swipeAndApprove(list: ListView, position: Int, approveId: Int) {
    val at = position - list.firstVisiblePosition
    val row = list.getChildAt(at)
    val y = IntArray(2).also { list.getLocationOnScreen(it) }[1] + row.top + row.height / 2f
    val t = SystemClock.uptimeMillis()
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, y, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200f, y, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50f, y, 0))
    host.settle { list.getChildAt(at).findViewById<View>(approveId).isShown }
    list.getChildAt(at).findViewById<View>(approveId).dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    list.performItemClick(list.getChildAt(at), position, 0)
}
