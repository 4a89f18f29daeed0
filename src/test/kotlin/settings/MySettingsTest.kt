/*
 * Turns on the mySettings entry in the configuration BankServer serves, pointing it at the
 * server's sso/mysettings page with the label "My Profile". The test then walks from More to
 * Settings to My Settings. Each screen is built from the intent the previous one started. The
 * WebView's shadow is checked at the end: the last URL it loaded must be the configured page, and
 * it must have been sent extra headers.
 */
package settings

import android.webkit.WebView
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.MySettingsActivity
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.activities.fragment.MySettingsFragment
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import host.request
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class MySettingsTest {
    /** Settings from the More screen's settings icon; its My Settings row opens the FI's page with the SSO headers. */
    @Test
    fun mySettingsRowOpensTheFisPage() {
        val server = BankServer().start(8080)
        try {
            val page = server.baseUrl() + "sso/mysettings"
            // The replace only takes effect if the configuration contains exactly "accounts":{}.
            // Otherwise it is left unchanged and the row assertion below fails.
            server.userConfiguration = server.userConfiguration.replace("\"accounts\":{}",
                "\"accounts\":{},\"settings\":{\"mySettings\":{\"enabled\":true,\"url\":\"$page\",\"label\":{\"en\":\"My Profile\"}}}")
            signIn(server)
            // Fetches the edited configuration after sign-in, so the app holds the mySettings
            // entry.
            request(SecureConfigObj())
            val more = Robolectric.buildActivity(MoreOptionsActivity::class.java).setup().get()
            settle()
            more.findViewById<android.view.View>(R.id.my_profile_more_screen_icon).performClick()
            settle { shadowOf(more).peekNextStartedActivity() != null }
            val settingsScreen = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(more).nextStartedActivity).setup()
            val settings = settingsScreen.get()
            settle()
            val row = settings.findViewById<android.widget.TextView>(R.id.my_settings_row)
            assertEquals("My Profile", row.text.toString())
            row.performClick()
            val open = shadowOf(settings).nextStartedActivity
            assertEquals(MySettingsActivity::class.java.name, open.component!!.className)
            settingsScreen.pause() // as Android pauses it when My Settings opens: its fragment leaves the event bus

            val screen = Robolectric.buildActivity(MySettingsActivity::class.java, open).setup().get()
            // The cast throws if another fragment type sits in that container.
            val fragment = screen.supportFragmentManager.findFragmentById(R.id.fragment_my_settings_id) as MySettingsFragment
            val web: WebView = fragment.webView
            assertEquals(page, shadowOf(web).lastLoadedUrl)
            // Checks only that extra headers were sent, not their names or values.
            assertTrue(shadowOf(web).lastAdditionalHttpHeaders.isNotEmpty())
        } finally {
            server.stop()
        }
    }
}
