/*
 * Drives sign-in from the app's start with a temporary password held by the in-test bank, then
 * works the password change form through its Compose semantics tree rather than through views.
 * Each test sets the start.user and start.password system properties and plants the temporary
 * password in prepare, and @After clears the properties. whileRunning acts on the shown screen.
 * submit fills the form's text fields in order and taps Submit, and nodes flattens every Compose
 * root under the window so submit can search them.
 */
package login

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.PasswordResetActivity
import host.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import start.StartScreen
import java.time.Instant
import java.util.AbstractMap.SimpleEntry

/** A temporary password the bank issued: signing in with it opens the password change; the new password is kept and she goes on to her accounts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemporaryPasswordTest {
    /**
     * Runs after every test, pass or fail, so properties set in one test do not carry over to the
     * next test run in this JVM.
     */
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    @Test
    fun aTemporaryPasswordIsChangedAndSheGoesOn() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Temp-4821")
        var next: String? = null
        val start = StartScreen().apply {
            // SimpleEntry pairs the temporary password with its expiry, here an hour from now,
            // which leaves the whole sign-in well inside its validity.
            prepare = { it.auth.temporary["alice"] = SimpleEntry("Temp-4821", Instant.now().plusSeconds(3600)) }
            // The assertions below expect this screen to be PasswordResetActivity. next records
            // the class name of the first activity it started after Submit.
            whileRunning = { screen ->
                submit(screen)
                settle { shadowOf(screen).peekNextStartedActivity() != null }
                next = shadowOf(screen).nextStartedActivity?.component?.className
            }
            start()
        }
        assertTrue(start.shown is PasswordResetActivity)
        // The bank's own user record holds the new password only if the change reached the server,
        // so this checks the whole path, not just the form.
        assertEquals("N3w-Passw0rd", start.bank!!.users["alice"]!!.password)
        assertEquals(AccountDetailActivity::class.java.name, next)
    }

    /** Her temporary password expires while she is on the form: the bank refuses the change, and the dialog's forgot button opens the bank's recovery page. */
    @Test
    fun anExpiredTemporaryPasswordLeadsToTheRecoveryPage() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Temp-4821")
        var url: String? = null
        StartScreen().apply {
            // Both configuration edits are plain string replacements on its JSON. replaceFirst
            // inserts credentialRecovery just inside the fi object, and replace gives the
            // LOGIN_PAGE entry a links array whose forgottenLoginLinkLabel points at the bank's
            // forgot-login path. Each takes effect only if that exact key text is present.
            prepare = {
                it.auth.temporary["alice"] = SimpleEntry("Temp-4821", Instant.now().plusSeconds(3600))
                // the bank offers credential recovery and links its page from the login screen
                it.fiConfiguration = it.fiConfiguration.replaceFirst("{\"fi\":{", "{\"fi\":{\"credentialRecovery\":{\"enabled\":true},")
                    .replace("\"type\":\"LOGIN_PAGE\",", "\"type\":\"LOGIN_PAGE\",\"links\":[{\"propertyName\":\"forgottenLoginLinkLabel\",\"link\":\"${it.baseUrl()}forgot-login\"}],")
            }
            // The password is still valid at sign-in, so the change form is reached. Moving its
            // expiry one second into the past here makes the bank refuse the change itself.
            whileRunning = { screen ->
                bank!!.auth.temporary["alice"] = SimpleEntry("Temp-4821", Instant.now().minusSeconds(1))
                submit(screen)
                settle { ShadowAlertDialog.getLatestAlertDialog()?.getButton(AlertDialog.BUTTON_POSITIVE)?.isShown == true } // not the "Please wait…"
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                settle { shadowOf(screen).peekNextStartedActivity() != null }
                url = shadowOf(screen).nextStartedActivity?.getStringExtra("WEBVIEW_REQUEST_URL")
            }
            start()
        }
        // url is the WEBVIEW_REQUEST_URL extra of the activity the forgot button started. Passing
        // url.toString() as the message shows the actual link, or null, if the check fails.
        assertTrue(url.toString(), url!!.endsWith("/forgot-login"))
    }

    /** Her current (temporary) password, the new one and its confirmation, then Submit. */
    private fun submit(screen: Activity) {
        // Fields get their values by position in the semantics tree: the first three nodes with
        // SetText receive the current, new and confirmation passwords. zip ignores any extra
        // fields, and with fewer than three fields the later values are never entered.
        nodes(screen).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            .zip(listOf("Temp-4821", "N3w-Passw0rd", "N3w-Passw0rd")) { n, t -> n.config[SemanticsActions.SetText].action!!(AnnotatedString(t)) }
        settle { true } // the form recomposes: the new password matches, Submit is enabled
        // The button is the first clickable node whose own text, or a direct child's text,
        // contains Submit, since the label may sit on a child node. first throws if no node
        // matches.
        nodes(screen).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && "Submit" in (n.children + n).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text } }
            .config[SemanticsActions.OnClick].action!!()
    }

    /**
     * Returns every semantics node in the window, depth first, with each parent before its
     * children.
     */
    private fun nodes(screen: Activity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        // The search runs from the decor view down. Each ViewRootForTest is a Compose host, and
        // its unmerged root is used so that texts and actions stay on their own nodes instead of
        // being merged into a parent.
        fun find(v: View) { if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode) else if (v is ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) } }
        find(screen.window.decorView)
        return out
    }
}
