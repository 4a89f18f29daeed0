package login

import android.content.pm.PackageManager
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.activities.LoginActivity
import host.texts
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import start.StartScreen

/** The login screen's answers to a wrong password (the server refuses it) and to an empty password (nothing is sent, on a device with a fingerprint sensor). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginErrorsTest {
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    private fun signIn(password: String): StartScreen {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", password)
        return StartScreen().apply { start() }
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val start = signIn("wrong")
        assertTrue(start.shown is LoginActivity)
        // no localized text for the code (FI labels, ER<code>): the user's error shows the server's own message
        val seen = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(seen.toString(), "The user name or password is incorrect." in seen)
        assertTrue(start.bank!!.sessions.isEmpty())
    }

    @Test
    fun anEmptyPasswordSendsNothingAndAsksForIt() {
        // a device with a fingerprint sensor: the login screen's fingerprint part is there, though she never turned it on
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        val start = signIn("")
        val screen = start.shown!!
        assertTrue(screen is LoginActivity)
        val focus = screen.window.decorView.findFocus()
        assertTrue("focus: $focus", focus is EditText && focus.text.isEmpty())
        // no dialog (neither the loading it put up nor a fingerprint error): the screen takes the password
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertTrue(start.bank!!.sessions.isEmpty())
    }
}
