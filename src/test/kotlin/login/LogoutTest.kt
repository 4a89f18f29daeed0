/*
 * Both tests sign in against a BankServer on port 8080 through host.signIn, then open
 * SettingsActivity. One logs out from the confirmed logout row; the other moves the last activity
 * time past the session length. Each expects the server to hold exactly one session fewer and
 * LoginActivity to be the next started screen. The server is stopped in finally, so the port is
 * freed even when an assertion fails.
 */
package login

import android.app.AlertDialog
import android.view.View
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.utils.SessionTimer
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.BankServer

/** The session's end: the user's log out from settings, and the session timer's. Each ends the server's session and goes back to login. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Test
    fun logoutFromSettingsEndsTheSession() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            // This count is taken after sign-in, so the later drop of exactly one is attributed to
            // the logout alone.
            val sessions = server.sessions.size
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            settle()
            settings.findViewById<View>(R.id.settings_logout_row).performClick()
            settle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The wait covers both the session drop and the navigation, so neither assertion below
            // runs before its effect is seen.
            settle { server.sessions.size < sessions && shadowOf(settings).peekNextStartedActivity() != null }
            assertEquals(sessions - 1, server.sessions.size)
            assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
            assertFalse(SessionState.getInstance().isLoggedIn())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aTimedOutSessionLogsOut() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val sessions = server.sessions.size
            // the user's last touch was eleven minutes ago (the session lasts ten)
            SessionTimer.getInstance().setLastActivityTime(System.currentTimeMillis() - 11 * 60_000)
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            settle { server.sessions.size < sessions && shadowOf(settings).peekNextStartedActivity() != null }
            val login = shadowOf(settings).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, login.component!!.className)
            // getBooleanExtra falls back to false, so a missing timeout extra fails this check.
            assertTrue(login.getBooleanExtra("timeout", false))
            assertEquals(sessions - 1, server.sessions.size)
        } finally {
            server.stop()
        }
    }
}
