package login

import host.texts
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.AuthEndpoints
import start.StartScreen
import java.time.Instant
import java.util.AbstractMap.SimpleEntry

/** The login screen's dialogs for the bank's refusals: a user locked out by wrong passwords, an expired temporary password. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginDialogsTest {
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    private fun signIn(password: String, before: (server.BankServer) -> Unit): List<String> {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", password)
        val start = StartScreen().apply { prepare = before; start() }
        assertTrue(start.bank!!.sessions.isEmpty())
        return texts(ShadowDialog.getLatestDialog().window!!.decorView)
    }

    @Test
    fun aThirdWrongPasswordLocksHerOut() {
        // two wrong passwords earlier; the third locks her out
        val seen = signIn("wrong") { it.auth.failures["alice"] = AuthEndpoints.ATTEMPTS - 1 }
        assertTrue(seen.toString(), seen.any { it.startsWith("Your account is locked.") }) // with or without the bank's contact line, as the configuration loaded in this process has it
    }

    @Test
    fun anExpiredTemporaryPasswordIsRefused() {
        val seen = signIn("Temp-4821") { it.auth.temporary["alice"] = SimpleEntry("Temp-4821", Instant.now().minusSeconds(60)) }
        assertTrue(seen.toString(), seen.any { it.startsWith("Your temporary password has expired.") })
    }
}
