package login

import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ForgotPasswordActivity
import com.banking.bankinglibrary.activities.PasswordResetActivity
import com.banking.bankinglibrary.activities.fragment.LoginFlowFragment
import host.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.StartScreen
import java.net.HttpURLConnection
import java.net.URL

/** Forgot password, from the login screen: the bank's recovery page issues alice a temporary password, the app signs her in with it and asks her to change it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForgotPasswordTest {
    // She is left in the password change, which marks the process pre-login until a sign-in ends; only the process's end
    // clears it. Left set, a later login screen's first session-timer check (no activity yet) reads as a pre-login timeout.
    @After
    fun noPreLogin() {
        LoginFlowFragment.setPreLogin(false)
    }

    @Test
    fun theRecoveryPageSignsHerInWithATemporaryPassword() {
        var next: String? = null
        val start = StartScreen().apply {
            prepare = {
                // the local broadcasts as a fresh process has them: no login screen of an earlier test still listening for the recovery's answer
                LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
                // the bank offers credential recovery and links its page from the login screen
                it.fiConfiguration = it.fiConfiguration.replaceFirst("{\"fi\":{", "{\"fi\":{\"credentialRecovery\":{\"enabled\":true},")
                    .replace("\"type\":\"LOGIN_PAGE\",", "\"type\":\"LOGIN_PAGE\",\"links\":[{\"propertyName\":\"forgottenLoginLinkLabel\",\"link\":\"${it.baseUrl()}forgot-login\"}],")
            }
            whileRunning = { login ->
                // her finger on the forgot link (the screen counts touches as activity)
                val forgot = login.findViewById<View>(R.id.forgot_login_btn)
                val at = IntArray(2).also { forgot.getLocationInWindow(it) }
                for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                    login.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + forgot.width / 2f, at[1] + forgot.height / 2f, 0))
                settle { shadowOf(login).peekNextStartedActivity() != null }
                val intent = shadowOf(login).nextStartedActivity
                assertEquals(ForgotPasswordActivity::class.java.name, intent.component!!.className)
                val recovery = Robolectric.buildActivity(ForgotPasswordActivity::class.java, intent).setup()
                val page = recovery.get().findViewById<WebView>(R.id.forgot_password_web_view)
                val url = shadowOf(page).lastLoadedUrl
                assertTrue(url, url.endsWith("/forgot-login"))
                // what the page does when she sends her user name: the bank answers with the app's link and her temporary password
                val form = (URL(url).openConnection() as HttpURLConnection).apply { requestMethod = "POST"; doOutput = true; instanceFollowRedirects = false }
                form.outputStream.use { it.write("username=alice".toByteArray()) }
                shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, form.getHeaderField("Location"))
                recovery.pause().stop().destroy() // the page closes itself
                val app = RuntimeEnvironment.getApplication()
                settle { shadowOf(login).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null }
                // the password change opens in front of the login screen, as on a device (the login screen goes to the back)
                next = follow(shadowOf(login).nextStartedActivity ?: shadowOf(app).nextStartedActivity).javaClass.name
            }
            start()
        }
        val bank = start.bank!!
        assertTrue(bank.auth.temporary.containsKey("alice"))
        assertTrue("alice" in bank.auth.mustChange) // signed in with the temporary password, which she must change
        assertEquals(PasswordResetActivity::class.java.name, next)
    }
}
