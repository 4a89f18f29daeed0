/*
 * Covers three bill pay start-up paths on a BankServer. In the first, an unregistered user goes
 * through the bank's registration web page. In the second, the bank's configuration requires
 * accepting the bill pay terms first. In the third, an unregistered user's bank names no
 * registration page, and the start-up error must not survive a configuration change. In the first
 * two, bill pay finishes and starts another screen; the test builds that screen, completes it, and
 * builds bill pay again from the intent it returns. The third runs the app through StartScreen,
 * steered by system properties that the After method clears.
 */
package billpay

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BillPayActivity
import com.banking.bankinglibrary.activities.BillPayDisclosuresActivity
import com.banking.bankinglibrary.activities.BillPayRegistrationActivity
import app.session.SessionState
import host.loadCustomer
import host.settle
import host.signIn
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer
import start.StartScreen
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class BillPayRegistrationTest {
    /**
     * Clears the start.* properties so the third test's settings cannot reach tests run after it
     * in the same JVM.
     */
    @After
    fun noUser() = listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }

    /** She has not registered for bill pay: bill pay opens the bank's registration page; she agrees to its terms and bill pay starts up with her account. */
    @Test
    fun registersOnTheBanksPage() {
        val server = BankServer().start(8080)
        try {
            // Marks the user unregistered on the server before sign-in.
            server.billPay.unregistered += "alice"
            signIn(server)
            loadCustomer()
            SessionState.getInstance().setCustomerId(null) // as in a fresh process: no bill-pay user id kept from an earlier sign-in
            val billPay = Robolectric.buildActivity(BillPayActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), BillPayActivity::class.java)).setup()
            // Bill pay finishes instead of showing, having started the registration screen.
            settle { billPay.get().isFinishing }
            val toRegistration = shadowOf(billPay.get()).nextStartedActivity
            assertEquals(BillPayRegistrationActivity::class.java.name, toRegistration.component!!.className)
            billPay.pause().stop().destroy()
            val registration = Robolectric.buildActivity(BillPayRegistrationActivity::class.java, toRegistration).setup()
            val view = registration.get().findViewById<WebView>(R.id.billpay_registration_view)
            val page = shadowOf(view)
            // The page must load from the server's registration path.
            assertTrue(page.lastLoadedUrl, page.lastLoadedUrl.startsWith("http://127.0.0.1:8080/billpay/registration/"))
            // what the page does when she sends its form: the bank answers with the app's registration link
            val post = (URL(page.lastLoadedUrl).openConnection() as HttpURLConnection).apply {
                // Redirects are not followed, so the Location header holding the app's link can be
                // read. The headers the WebView loaded the page with are sent as well.
                requestMethod = "POST"; doOutput = true; instanceFollowRedirects = false
                page.lastAdditionalHttpHeaders.forEach { (name, value) -> setRequestProperty(name, value) }
            }
            // Writing the body sends the POST; getHeaderField then reads the response.
            post.outputStream.use { it.write("agree=true".toByteArray()) }
            // The redirect target is handed to the WebView client as if the page had navigated
            // there. The client's handling starts bill pay with the success extra checked below.
            page.webViewClient.shouldOverrideUrlLoading(view, post.getHeaderField("Location"))
            // The POST removes the user from the server's unregistered set.
            assertTrue("alice" !in server.billPay.unregistered)
            val back = shadowOf(registration.get()).nextStartedActivity
            assertTrue(back.getBooleanExtra("bill_pay_registration_success", false))
            registration.pause().stop()
            val registered = Robolectric.buildActivity(BillPayActivity::class.java, back).setup()
            // Both conditions must hold: startup is complete and the account is shown.
            settle { registered.get().startupComplete && "Everyday Checking" in texts(registered.get().window.decorView) }
            assertTrue(texts(registered.get().window.decorView).toString(), "Everyday Checking" in texts(registered.get().window.decorView))
            registered.pause().stop()
        } finally {
            server.stop()
        }
    }

    /** Her bank shows the bill pay terms: bill pay opens them first; she accepts and bill pay starts up with her account. */
    @Test
    fun acceptsTheBillPayTerms() {
        val server = BankServer().start(8080)
        try {
            // Edits the configuration JSON text the server returns, putting showDisclosures:true
            // at the start of the billPay object; replaceFirst changes only the first match.
            server.userConfiguration = server.userConfiguration.replaceFirst("\"billPay\":{", "\"billPay\":{\"showDisclosures\":true,")
            signIn(server)
            loadCustomer()
            val billPay = Robolectric.buildActivity(BillPayActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), BillPayActivity::class.java)).setup()
            settle { billPay.get().isFinishing }
            val toTerms = shadowOf(billPay.get()).nextStartedActivity
            assertEquals(BillPayDisclosuresActivity::class.java.name, toTerms.component!!.className)
            billPay.pause().stop().destroy()
            val terms = Robolectric.buildActivity(BillPayDisclosuresActivity::class.java, toTerms).setup()
            val page = shadowOf(terms.get().findViewById<WebView>(R.id.bp_disclosure_webview))
            // The terms URL is set asynchronously, so the test waits before reading it.
            settle { page.lastLoadedUrl != null }
            assertEquals("http://127.0.0.1:8080/billpay/terms.html", page.lastLoadedUrl)
            terms.get().findViewById<View>(R.id.bp_disclosure_accept).performClick()
            settle { terms.get().isFinishing }
            // The server records that the user accepted the terms.
            assertTrue("alice" in server.billPay.termsAccepted)
            val back = shadowOf(terms.get()).nextStartedActivity
            terms.pause().stop()
            val accepted = Robolectric.buildActivity(BillPayActivity::class.java, back).setup()
            settle { accepted.get().startupComplete && "Everyday Checking" in texts(accepted.get().window.decorView) }
            assertTrue(texts(accepted.get().window.decorView).toString(), "Everyday Checking" in texts(accepted.get().window.decorView))
            accepted.pause().stop()
        } finally {
            server.stop()
        }
    }

    /** She has not registered for bill pay and her bank names no registration page: the phone turns while bill pay's error shows, and the error, which can no longer take her back, closes over bill pay. */
    @Test
    fun theStartUpErrorClosesWhenThePhoneTurns() {
        // Set before StartScreen starts; the After method clears them.
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        System.setProperty("start.to", "BillPay")
        // Starts non-null, and becomes null only if the error showed and the recreated activity
        // lacks it. A run where the error never appears therefore still fails.
        var left: Any? = ""
        StartScreen().apply {
            // Before start-up the bank marks the user unregistered and drops any kept customer id.
            // It also cuts the registration entry from the configuration JSON, so no page is
            // named.
            prepare = { bank ->
                bank.billPay.unregistered += "alice"
                SessionState.getInstance().setCustomerId(null) // as in a fresh process
                bank.userConfiguration = bank.userConfiguration.replace("\"registration\":{\"url\":\"http://127.0.0.1:8080/billpay/registration\"},", "")
            }
            // Receives the bill pay activity; the error dialog fragment is looked up by its tag.
            whileRunning = { billPay ->
                val error = { (billPay as FragmentActivity).supportFragmentManager.findFragmentByTag("ErrorDialogFragment") }
                settle { error() != null }
                if (error() != null) left = (recreate() as FragmentActivity).supportFragmentManager.findFragmentByTag("ErrorDialogFragment")
            }
            start()
        }
        assertEquals(null, left)
    }
}
