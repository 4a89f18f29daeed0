/*
 * Drives a user of the older sign-in through the conversion page with Robolectric and the test
 * bank server. A shadow web view keeps the URL and body the conversion screen posts. While the
 * screen is running, the test replays that post itself, submits the page's new-password form, and
 * hands the redirect the server answers to the screen's web view client. After start() returns, it
 * checks the screen that was shown, that the server no longer lists lee as legacy and holds a
 * session for her, and which activity the screen started next.
 */
package login

import android.webkit.WebView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.AdaptiveConversionActivity
import host.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import server.BankServer
import start.StartScreen
import java.net.HttpURLConnection
import java.net.URL

/** A user of the bank's older sign-in: her sign-in opens the conversion page with her credentials; the new password she sets there signs her in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AdaptiveConversionTest.PostingWebView::class])
class AdaptiveConversionTest {
    /** A web view that keeps what the app posts to a page (Robolectric's drops it). */
    @Implements(WebView::class)
    class PostingWebView : ShadowWebView() {
        /**
         * Stays null until the app posts; the test's `!!` on it fails if the conversion screen
         * never posted.
         */
        var posted: Pair<String, ByteArray>? = null

        @Implementation
        protected fun postUrl(url: String, data: ByteArray) {
            posted = url to data
        }
    }

    @After
    fun noUser() {
        // System properties are JVM-wide, so clearing them keeps "lee" from carrying into a later
        // test.
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    @Test
    fun sheConvertsAndIsSignedIn() {
        System.setProperty("start.user", "lee")
        System.setProperty("start.password", "Old-Pass1")
        // Set inside whileRunning from the screen's next started activity, and checked only after
        // start() returns.
        var next: String? = null
        val start = StartScreen().apply {
            // Adds lee with account A900 and marks her legacy. It then points the FI
            // configuration's adaptiveConversion URL at the server's own page by inserting text
            // just inside the JSON "fi" object.
            prepare = {
                it.addUser("lee", "Old-Pass1", "C1009").accounts.add(BankServer.Account("A900", "Lee Checking", "CHECKING", 80.0))
                it.auth.legacy.add("lee")
                it.fiConfiguration = it.fiConfiguration.replace("\"fi\":{", "\"fi\":{\"adaptiveConversion\":{\"url\":\"${it.baseUrl()}adaptive-conversion\"},")
            }
            whileRunning = { screen ->
                val page = screen.findViewById<WebView>(R.id.sso_browser)
                val (url, data) = Shadow.extract<PostingWebView>(page).posted!!
                // what the page does: it takes her old sign-in, then the new password she types into its form
                val shown = (URL(url).openConnection() as HttpURLConnection).run {
                    // Sends exactly the bytes the app posted, to the same URL, as the web view
                    // would have.
                    requestMethod = "POST"; doOutput = true
                    outputStream.use { it.write(data) }
                    inputStream.bufferedReader().readText()
                }
                assertTrue(shown, "New password" in shown)
                val form = (URL("${url}/convert").openConnection() as HttpURLConnection).apply { requestMethod = "POST"; doOutput = true; instanceFollowRedirects = false }
                form.outputStream.use { it.write("userid=lee&newPassword=N3w-Pass-lee".toByteArray()) }
                shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, form.getHeaderField("Location"))
                settle { shadowOf(screen).peekNextStartedActivity() != null }
                next = shadowOf(screen).nextStartedActivity?.component?.className
            }
            start()
        }
        // The conversion screen is what the start flow showed.
        assertTrue(start.shown is AdaptiveConversionActivity)
        // The password change removed lee from the server's legacy set.
        assertFalse("lee" in start.bank!!.auth.legacy)
        // The new password's sign-in opened a session for her.
        assertTrue("lee" in start.bank!!.sessions.values)
        assertEquals(AccountDetailActivity::class.java.name, next)
    }
}
