/*
 * Checks the bank's modern deposit UI, turned on through the user configuration the server
 * returns. One test follows get-started to the modern deposit screen, captures both sides with
 * captureAndKeep, submits 120.50 to checking and reads the confirmation. The other seeds a stored
 * deposit and opens it from the modern history list. It closes that deposit with Back, then
 * reopens it after the session has been idle past its limit and expects the login screen. Both
 * tests go through signInWithTheModernUi first, so the configuration is in place before sign-in.
 */
package rdc

import android.Manifest
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.EnsentaModernUIDepositCheckActivity
import com.banking.bankinglibrary.activities.EnsentaModernUIDepositConfirmationActivity
import com.banking.bankinglibrary.activities.EnsentaModernUIHistoryDetailActivity
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.RDCGetStartedActivity
import com.banking.bankinglibrary.utils.SessionTimer
import host.loadCustomer
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer
import server.CheckDepositEndpoints

/**
 * Each test starts and stops its own server on port 8080.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class EnsentaDepositTest {
    /** The bank's modern UI on auto-enroll; alice signed in, her customer loaded and registered for deposits. */
    private fun signInWithTheModernUi(server: BankServer) {
        // The new modernUI member is spliced in front of the existing members. The existing
        // configuration's first character, its opening brace, is dropped and the rest follows a
        // comma. For example, {"a":1} becomes {"modernUI":{…},"a":1}.
        server.userConfiguration = "{\"modernUI\":{\"modernEnrollmentOptionMobile\":\"AUTO_ENROLL\"}," + server.userConfiguration.substring(1)
        // The configuration is changed before signing in, so the sign-in sees the modern UI
        // setting.
        signIn(server)
        loadCustomer()
        // Registration comes after the customer is loaded and before any deposit screen opens.
        server.checkDeposit.registered += "alice"
    }

    /** With the bank's modern UI on auto-enroll, get-started opens the modern deposit screen: 120.50 to checking, both sides, deposited and confirmed. */
    @Test
    fun depositsThroughTheModernScreen() {
        val server = BankServer().start(8080)
        try {
            signInWithTheModernUi(server)
            shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.CAMERA)
            val start = Robolectric.buildActivity(RDCGetStartedActivity::class.java).setup().get()
            settle { shadowOf(start).peekNextStartedActivity() != null }
            val opened = shadowOf(start).nextStartedActivity
            // Get-started must route to the modern deposit screen, which proves the auto-enroll
            // setting took effect.
            assertEquals(EnsentaModernUIDepositCheckActivity::class.java.name, opened.component!!.className)
            // The controller is kept for captureAndKeep, which passes each kept photo back through
            // newIntent.
            val deposit = Robolectric.buildActivity(EnsentaModernUIDepositCheckActivity::class.java, opened).setup()
            val screen = deposit.get()
            settle { screen.findViewById<View>(R.id.check_deposit_ok_button)?.isShown == true }
            screen.findViewById<EditText>(R.id.check_deposit_amount_ctrl).setText("120.50")
            screen.findViewById<View>(R.id.check_deposit_front_row).performClick()
            captureAndKeep(deposit, backUp = false)
            screen.findViewById<View>(R.id.check_deposit_back_row).performClick()
            captureAndKeep(deposit, backUp = true)
            screen.findViewById<View>(R.id.check_deposit_ok_button).performClick()
            settle { shadowOf(screen).peekNextStartedActivity()?.component?.className == EnsentaModernUIDepositConfirmationActivity::class.java.name }
            // single() requires exactly one stored check, so a missing or doubled submission fails
            // here.
            val check = server.checkDeposit.checksOf("alice").single()
            val account = server.users["alice"]!!.accounts.first { it.type == "CHECKING" }
            assertEquals(listOf(account.id, "120.50"), listOf(check.account, "%.2f".format(check.amount)))
            touched()
            // The session time is refreshed before the confirmation screen is built, since
            // performClick skipped onUserInteraction.
            val done = Robolectric.buildActivity(EnsentaModernUIDepositConfirmationActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            val shown = texts(done.window.decorView)
            // The amount is matched as a substring of any text, so it passes whatever currency
            // sign or label surrounds 120.50.
            assertTrue(shown.toString(), shown.contains(check.id) && shown.any { "120.50" in it })
        } finally {
            server.stop()
        }
    }

    /** A deposit tapped in the modern screen's history opens its details: Back closes them, and a session that timed out there logs out. */
    @Test
    fun aDepositFromTheHistoryClosesWithBackAndTimesOut() {
        val server = BankServer().start(8080)
        try {
            signInWithTheModernUi(server)
            // One stored deposit is seeded directly for alice, so the history has a row without
            // any capture. linkedMapOf keeps that single entry in insertion order.
            server.checkDeposit.checks["alice"] = linkedMapOf("7001" to CheckDepositEndpoints.Check("7001", "A100", 120.50, ""))
            // No camera permission is granted here because this test never opens the camera.
            val start = Robolectric.buildActivity(RDCGetStartedActivity::class.java).setup().get()
            settle { shadowOf(start).peekNextStartedActivity() != null }
            touched()
            val screen = Robolectric.buildActivity(EnsentaModernUIDepositCheckActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
            screen.findViewById<ViewPager>(R.id.check_deposit_view_pager).currentItem = 1 // the History tab
            val history = screen.findViewById<RecyclerView>(R.id.recycler_check_history)
            settle { history.childCount == 2 } // the Pending header, then her deposit
            // Child 1 is the deposit row; child 0 is the header.
            history.getChildAt(1).performClick()
            touched()
            // This consumes the first detail intent. The second click's intent is then the next
            // one in the queue.
            val opened = shadowOf(screen).nextStartedActivity
            assertEquals(EnsentaModernUIHistoryDetailActivity::class.java.name, opened.component!!.className)
            val detail = Robolectric.buildActivity(EnsentaModernUIHistoryDetailActivity::class.java, opened).setup().get()
            detail.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            // A full Back press takes both the down and the up event. Finishing is expected once
            // the up event is dispatched.
            detail.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            assertTrue(detail.isFinishing)
            history.getChildAt(1).performClick() // opened again, and left eleven minutes (the session lasts ten)
            // The last-activity time is set 660,000 ms in the past (11 × 60,000), one minute
            // beyond the ten-minute session.
            SessionTimer.getInstance().setLastActivityTime(System.currentTimeMillis() - 11 * 60_000)
            val again = Robolectric.buildActivity(EnsentaModernUIHistoryDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            // The wait is for whatever the detail screen starts after setup with the stale
            // session. It must be the login screen.
            settle { shadowOf(again).peekNextStartedActivity() != null }
            assertEquals(LoginActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        } finally {
            // Stopping in finally frees port 8080 for the next test.
            server.stop()
        }
    }
}
