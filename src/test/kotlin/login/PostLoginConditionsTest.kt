/*
 * Signs alice in through system properties with a userConfiguration whose profileStatus has an
 * invalid ESIGN entry and a CONTENT_URL remedy. Sign-in is expected to stop on
 * PostLoginConditionsActivity. Inside whileRunning the test records the screen's texts, presses
 * Accept and takes the next started activity. Afterwards the server must record the consent and
 * the next screen must be AccountDetailActivity.
 */
package login

import android.view.View
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.PostLoginConditionsActivity
import host.settle
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.StartScreen

/** A condition the bank names at sign-in: alice's profile asks for her e-sign consent before her accounts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PostLoginConditionsTest {
    /**
     * Clears the properties set at the test's start, so later tests in the JVM do not sign in
     * automatically.
     */
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    @Test
    fun sheAcceptsTheESignConsentAndSeesHerAccounts() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        var seen = emptyList<String>()
        var next: String? = null
        val start = StartScreen().apply {
            prepare = {
                it.userConfiguration = "{\"profileStatus\":[{\"type\":\"ESIGN\",\"status\":{\"valid\":false,\"reason\":\"ESIGN_REQUIRED\"}," +
                    "\"remedies\":[{\"type\":\"CONTENT_URL\",\"url\":\"${it.baseUrl()}esign\"}]}]," + it.userConfiguration.substring(1)
            }
            whileRunning = { screen ->
                seen = texts(screen.window.decorView)
                screen.findViewById<View>(R.id.disclosure_accept).performClick()
                settle { shadowOf(screen).peekNextStartedActivity() != null }
                next = shadowOf(screen).nextStartedActivity?.component?.className
            }
            start()
        }
        assertTrue(start.shown is PostLoginConditionsActivity)
        assertTrue(seen.toString(), "E-Sign Consent" in seen && "Accept" in seen)
        // C1001 is the customer id that SignInTest sees for alice. A true value for this key means
        // the server stored her acceptance.
        assertEquals(true, start.bank!!.auth.disclosures["C1001/ESIGNACT"])
        assertEquals(AccountDetailActivity::class.java.name, next)
    }
}
