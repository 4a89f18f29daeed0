package login
// pending (not compiled): last run showed the server message "The user name or password is incorrect." (not AUTH_10001) and no focused empty field; see the report

import android.widget.EditText
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LoginActivity
import host.texts
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import start.StartScreen

/** The login screen's answers to a wrong password (the server refuses it) and to an empty password (nothing is sent). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginErrorsTest {
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    private fun signIn(password: String): android.app.Activity {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", password)
        return StartScreen().apply { start() }.shown!!
    }

    @Test
    fun aWrongPasswordShowsTheCodesMessage() {
        assertTrue(signIn("wrong") is LoginActivity)
        val seen = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(seen.toString(), RuntimeEnvironment.getApplication().getString(R.string.AUTH_10001) in seen)
    }

    @Test
    fun anEmptyPasswordSendsNothingAndAsksForIt() {
        val screen = signIn("")
        assertTrue(screen is LoginActivity)
        val password = screen.window.decorView.findFocus()
        assertTrue("focus: $password", password is EditText && (password.text?.isEmpty() ?: true))
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }
}
