package business

import android.app.Activity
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
