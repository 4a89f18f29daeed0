/*
 * A single Robolectric test of the logout cross-sell offer. The server's user configuration is
 * edited to enable crossSell, and the test signs in and logs out from Settings through its
 * confirmation dialog. It builds XSellActivity from the captured intent and checks the offer page
 * and the hidden logout text. It then sends a link through the web view's client and finally taps
 * close, checking that one server session ended and LoginActivity was started.
 */
package settings

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.activities.XSellActivity
import com.banking.bankinglibrary.components.XSellWebView
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import host.request
import misc.pageRequest
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class XSellTest {
    /** With cross-sell on, her log out shows the bank's logout offer; its link opens outside the app; closing the offer ends the session. */
    @Test
    fun logoutShowsTheOfferAndCloseLogsOut() {
        val server = BankServer().start(8080)
        try {
            // replace changes nothing if the exact `"accounts":{}` text is absent, in which case
            // cross-sell stays off.
            server.userConfiguration = server.userConfiguration.replace("\"accounts\":{}", "\"accounts\":{},\"crossSell\":{\"enabled\":true}")
            signIn(server)
            request(SecureConfigObj())
            // The session count after sign-in is the baseline: it must be unchanged while the
            // offer shows and one lower after close.
            val sessions = server.sessions.size
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
            settle()
            settings.get().findViewById<View>(R.id.settings_logout_row).performClick()
            settle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { shadowOf(settings.get()).peekNextStartedActivity() != null }
            val intent = shadowOf(settings.get()).nextStartedActivity
            settings.pause()
            val xsell = Robolectric.buildActivity(XSellActivity::class.java, intent).setup()
            val web = xsell.get().findViewById<XSellWebView>(R.id.xsell_browser)
            // lastLoadData is set only by a loadData call; its content is Base64-decoded below
            // before the offer text is searched.
            settle { shadowOf(web).lastLoadData != null }
            assertTrue(String(Base64.decode(shadowOf(web).lastLoadData.data, Base64.DEFAULT)).contains("Open a certificate at 4% APY."))
            assertEquals(View.INVISIBLE, xsell.get().findViewById<View>(R.id.xsellLogoutTextView).visibility)
            assertEquals(sessions, server.sessions.size) // still signed in while the offer shows
            // her tap on the offer's link
            val link = Uri.parse("https://bank.example/certificates")
            // The client's shouldOverrideUrlLoading is called directly as a tap on the link would,
            // and the ACTION_VIEW intent it leads to is read from XSellActivity.
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, pageRequest(link))
            val opened = shadowOf(xsell.get()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to link, opened.action to opened.data)
            xsell.get().findViewById<View>(R.id.closeButtonImageView).performClick()
            val app = RuntimeEnvironment.getApplication()
            // The login start may be recorded on the activity or on the application, so both are
            // peeked, activity first. The wait also needs the server's session count to drop.
            settle { server.sessions.size < sessions && (shadowOf(xsell.get()).peekNextStartedActivity() ?: shadowOf(app).peekNextStartedActivity()) != null }
            assertEquals(sessions - 1, server.sessions.size)
            // The intent is consumed from the same two places in the same order as the wait above
            // peeked them.
            assertEquals(LoginActivity::class.java.name, (shadowOf(xsell.get()).nextStartedActivity ?: shadowOf(app).nextStartedActivity).component!!.className)
            xsell.pause()
        } finally {
            server.stop()
        }
    }
}
