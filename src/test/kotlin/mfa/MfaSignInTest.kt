/*
 * Signs in with a second factor from the app's start screen against the in-process bank server, in
 * three ways: picking a listed phone on the Compose options screen, picking a phone on the older
 * confirm screen, or adding a number first. Each test passes the credentials as system properties,
 * patches the bank's FI configuration JSON in prepare, and drives the screens inside whileRunning.
 * The server records every code it sends (protocol, number, code) in mfa.sent, so the tests read
 * the right code there, waiting with settle until both the send and the next activity exist. The
 * private helpers at the end find Compose semantics nodes under a view and invoke their click or
 * set-text actions, idling the main looper around each call.
 */
package mfa

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.MFAAddChannelActivity
import com.banking.bankinglibrary.activities.MFAConfirmIdActivity
import com.banking.bankinglibrary.mfa.MFAOptionsController
import com.banking.bankinglibrary.mfa.MFAVerifyOTPController
import com.banking.bankinglibrary.utils.Utils
import host.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import start.StartScreen

/** Sign-in with a second factor, from the app's start at a bank whose sign-in asks for one: bob picks his phone, a code is sent to it, a wrong code is refused with the code's message, the right one lands him on the accounts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MfaSignInTest {
    /**
     * Runs after every test, failing ones included, so credentials set by one test never reach the
     * next StartScreen in the same JVM.
     */
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    @Test
    fun codeIsSentToThePhoneAWrongOneRefusedAndTheRightOneSignsIn() {
        System.setProperty("start.user", "bob")
        System.setProperty("start.password", "Passw0rd!")
        // Set from inside whileRunning and read after start() returns; if the lambda stops early
        // it stays null and the assertion below fails.
        var next: String? = null
        val start = StartScreen()
        // replaceFirst splices the MFA flags in right after the opening of the "fi" object; if the
        // configuration did not begin with that exact text, nothing would change and the first
        // screen would not be the options controller.
        start.prepare = { bank -> // the bank's sign-in goes through APX authentication with one-time codes
            bank.fiConfiguration = bank.fiConfiguration.replaceFirst("{\"fi\":{", "{\"fi\":{\"isOtpMfaEnabled\":true,\"apx\":{\"authentication\":{\"enabled\":true}},")
        }
        // The code screen is fed a code the server did not send, "000000" unless that was the sent
        // code, else "111111", so the refusal dialog is certain; the dialog is read through the
        // same semantics helpers, which only works because it hosts Compose content.
        // nextStartedActivity pops the intent that peekNextStartedActivity only looked at, and
        // follow turns it into the next activity.
        start.whileRunning = { options ->
            assertTrue(options.javaClass.name, options is MFAOptionsController)
            val server = start.bank!!
            assertTrue(texts(options).toString(), "5550100" in texts(options))
            click(options, "Text me")
            settle { server.mfa.sent.isNotEmpty() && shadowOf(options).peekNextStartedActivity() != null }
            assertEquals("SMS", server.mfa.sent.last().protocol)

            val verify = start.follow(shadowOf(options).nextStartedActivity)
            assertTrue(verify.javaClass.name, verify is MFAVerifyOTPController)
            assertEquals("Within a minute, you'll receive a verification code at 5550100.", texts(verify).first())
            type(verify, "000000".takeIf { it != server.mfa.sent.last().code } ?: "111111")
            click(verify, Utils.getResourceString(R.string.core_dialog_ok))
            settle { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertTrue(Utils.getResourceString(R.string.mfa_invalid_code_error_message) in texts(ShadowDialog.getLatestDialog().window!!.decorView))

            click(ShadowDialog.getLatestDialog().window!!.decorView, Utils.getResourceString(R.string.AlertButton_OK))
            type(verify, server.mfa.sent.last().code)
            click(verify, Utils.getResourceString(R.string.core_dialog_ok))
            settle { shadowOf(verify).peekNextStartedActivity() != null }
            next = shadowOf(verify).nextStartedActivity.component!!.className
        }
        // Blocks while the flow runs; whileRunning is called from within it, so next and the
        // server's sessions are final when it returns.
        start.start()
        assertEquals(AccountDetailActivity::class.java.name, next)
        // The server's sessions map token to user name; a session for the user exists only once
        // the right code has been accepted.
        assertTrue("bob" in start.bank!!.sessions.values)
    }

    @Test
    fun atABankWithoutTheOptionScreensHePicksHisPhoneOnTheConfirmScreen() {
        System.setProperty("start.user", "bob")
        System.setProperty("start.password", "Passw0rd!")
        var next: String? = null
        val start = StartScreen()
        // Leaving isOtpMfaEnabled out makes the first screen MFAConfirmIdActivity, a view-based
        // screen, so its rows are found by view id rather than through semantics nodes.
        start.prepare = { bank -> // APX authentication on, isOtpMfaEnabled left off
            bank.fiConfiguration = bank.fiConfiguration.replaceFirst("{\"fi\":{", "{\"fi\":{\"apx\":{\"authentication\":{\"enabled\":true}},")
        }
        // Only the number's last digits are matched in the row's texts; btn_callme asks for the
        // code by voice, which the server records as protocol "VOICE".
        start.whileRunning = { confirm ->
            assertTrue(confirm.javaClass.name, confirm is MFAConfirmIdActivity)
            val server = start.bank!!
            val row = confirm.findViewById<ViewGroup>(R.id.number_row_layout).getChildAt(0)
            assertTrue(host.texts(row).toString(), host.texts(row).any { "0100" in it })
            row.findViewById<View>(R.id.btn_callme).performClick()
            settle { server.mfa.sent.isNotEmpty() && shadowOf(confirm).peekNextStartedActivity() != null }
            assertEquals("VOICE", server.mfa.sent.last().protocol)

            val verify = start.follow(shadowOf(confirm).nextStartedActivity)
            assertTrue(verify.javaClass.name, verify is MFAVerifyOTPController) // the code screen that refuses a wrong code (as above)
            type(verify, server.mfa.sent.last().code)
            click(verify, Utils.getResourceString(R.string.core_dialog_ok))
            settle { shadowOf(verify).peekNextStartedActivity() != null }
            next = shadowOf(verify).nextStartedActivity.component!!.className
        }
        start.start()
        assertEquals(AccountDetailActivity::class.java.name, next)
        assertTrue("bob" in start.bank!!.sessions.values)
    }

    @Test
    fun withNoPhoneOnFileSheAddsOneAndItsCodeSignsHerIn() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        var next: String? = null
        val start = StartScreen()
        // Putting the user in addPhone makes the server report no phone on file, so the flow opens
        // MFAAddChannelActivity.
        start.prepare = { bank -> // the bank asks her to add a phone: she has none on file
            bank.fiConfiguration = bank.fiConfiguration.replaceFirst("{\"fi\":{", "{\"fi\":{\"apx\":{\"authentication\":{\"enabled\":true}},")
            bank.mfa.addPhone += "alice"
        }
        start.whileRunning = { add ->
            assertTrue(add.javaClass.name, add is MFAAddChannelActivity)
            val server = start.bank!!
            add.findViewById<android.widget.EditText>(R.id.tfrAmntEditTxt).setText("5550199")
            add.findViewById<View>(R.id.btn_txtme).performClick()
            settle { server.mfa.sent.isNotEmpty() && shadowOf(add).peekNextStartedActivity() != null }
            assertEquals("5550199", server.mfa.sent.last().number)

            val verify = start.follow(shadowOf(add).nextStartedActivity)
            type(verify, server.mfa.sent.last().code)
            click(verify, Utils.getResourceString(R.string.core_dialog_ok))
            settle { shadowOf(verify).peekNextStartedActivity() != null }
            next = shadowOf(verify).nextStartedActivity.component!!.className
        }
        start.start()
        assertEquals(AccountDetailActivity::class.java.name, next)
        // The typed number is sent to and then kept on the server, so mfa.phones maps the user to
        // it after sign-in.
        assertEquals("5550199", start.bank!!.mfa.phones["alice"])
    }

    /**
     * Collects every semantics node under a view: it first finds each ViewRootForTest (a Compose
     * host) by descending through view groups, without looking inside a root once found, then
     * walks each root's unmerged tree depth first. A view holding no Compose content yields an
     * empty list.
     */
    private fun nodes(view: View): List<SemanticsNode> {
        val roots = mutableListOf<ViewRootForTest>()
        fun find(v: View) { if (v is ViewRootForTest) roots += v else if (v is ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) } }
        find(view)
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        roots.forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    /**
     * A node may carry several text pieces, so this returns a list; nodes without a Text property
     * give an empty one.
     */
    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text)
    private fun texts(activity: Activity) = texts(activity.window.decorView)
    /**
     * Idles the main looper first so pending recompositions show up in the texts read.
     */
    private fun texts(view: View): List<String> { shadowOf(android.os.Looper.getMainLooper()).idle(); return nodes(view).flatMap(::text) }
    private fun click(activity: Activity, label: String) = click(activity.window.decorView, label)

    private fun click(view: View, label: String) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The first clickable node whose own text or whose children's text contains the label
        // wins, which covers buttons whose label sits in a child node; first throws if none
        // matches.
        nodes(view).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && label in text(n) + n.children.flatMap(::text) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun type(activity: Activity, code: String) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Takes the first node accepting SetText, so a screen with more than one text field always
        // gets the code in the earliest one in tree order.
        nodes(activity.window.decorView).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(code))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
