/*
 * Checks the RDC get-started screen against a local BankServer. A signed-in user sees the terms
 * web view and the not-registered layout. Tapping accept must then start DepositCheckActivity and
 * leave alice as the only registered user on the server.
 */
package rdc

import server.BankServer
import host.settle
import host.signIn
import android.webkit.WebView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.DepositCheckActivity
import com.banking.bankinglibrary.activities.RDCGetStartedActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class GetStartedTest {
    /** A new user sees the deposit terms; accepting them registers the user and opens the deposit screen. */
    @Test
    fun acceptingTheTermsOpensTheDepositScreen() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val screen = Robolectric.buildActivity(RDCGetStartedActivity::class.java).setup().get()
            settle { screen.findViewById<WebView>(R.id.ifs_webview1)?.isShown == true }
            assertEquals(true, screen.findViewById<android.view.View>(R.id.notregisteredlayout).isShown)
            screen.findViewById<android.view.View>(R.id.Btn_accept).performClick()
            // Waits for DepositCheckActivity specifically; a different activity queued first would
            // keep this waiting.
            settle { shadowOf(screen).peekNextStartedActivity()?.component?.className == DepositCheckActivity::class.java.name }
            assertEquals(DepositCheckActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
            // Compares whole sets, so any extra registration fails the test.
            assertEquals(setOf("alice"), server.checkDeposit.registered)
        } finally {
            server.stop()
        }
    }
}
