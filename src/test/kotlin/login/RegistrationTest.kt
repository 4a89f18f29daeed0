/*
 * Adds a registerLinkLabel link to the bank's registration path, taps Sign Up, and follows the
 * started RegistrationActivity by hand. The page's form is posted directly, and the Location of
 * the unfollowed redirect is given to the web view client. The test then expects the server to
 * hold user dana with the posted password, a session for dana, and AccountDetailActivity started
 * from the registration screen.
 */
package login

import android.view.MotionEvent
import android.webkit.WebView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.RegistrationActivity
import host.settle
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

/** Sign up from the login screen: the bank's registration page makes the user, hands her to the app's sign-in, and her (empty) accounts open. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RegistrationTest {
    @Test
    fun sheEnrollsAndIsSignedIn() {
        var next: String? = null
        val start = StartScreen().apply {
            prepare = { it.fiConfiguration = it.fiConfiguration.replace("\"type\":\"LOGIN_PAGE\",",
                "\"type\":\"LOGIN_PAGE\",\"links\":[{\"propertyName\":\"registerLinkLabel\",\"link\":\"${it.baseUrl()}registration\"}],") }
            whileRunning = { login ->
                // her finger on Sign Up (the screen counts touches as activity)
                val signUp = login.findViewById<android.view.View>(R.id.sign_up_link)
                val at = IntArray(2).also { signUp.getLocationInWindow(it) }
                for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                    login.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + signUp.width / 2f, at[1] + signUp.height / 2f, 0))
                settle { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
                val app = RuntimeEnvironment.getApplication()
                val intent = shadowOf(app).nextStartedActivity
                assertEquals(RegistrationActivity::class.java.name, intent.component!!.className)
                val registration = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
                val page = registration.findViewById<WebView>(R.id.registration_view)
                val url = shadowOf(page).lastLoadedUrl
                assertTrue(url, url.endsWith("/registration?source=android&locale=en"))
                // what the page does when she sends its form: the bank answers with the app's sign-in link
                val form = (URL(url).openConnection() as HttpURLConnection).apply { requestMethod = "POST"; doOutput = true; instanceFollowRedirects = false }
                form.outputStream.use { it.write("username=dana&password=Dana-2024".toByteArray()) }
                val link = form.getHeaderField("Location")
                shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, link)
                settle { shadowOf(registration).peekNextStartedActivity() != null }
                next = shadowOf(registration).nextStartedActivity?.component?.className
            }
            start()
        }
        // This compares the stored password with the posted one, showing the form fields reached
        // the server unchanged.
        assertEquals("Dana-2024", start.bank!!.users["dana"]!!.password)
        assertTrue("dana" in start.bank!!.sessions.values)
        assertEquals(AccountDetailActivity::class.java.name, next)
    }
}
