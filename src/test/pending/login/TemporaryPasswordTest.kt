// Waits: the sign-in with a temporary password reaches PasswordResetActivity (MUST_CHANGE_PASSWORD), whose layout names PasswordChangeFragment, which stays on left-out.txt (SessionState credential/systemPassword and TraditionalVault2.savePassword exist under no other name), so the screen cannot inflate.
package login

import com.banking.bankinglibrary.activities.PasswordResetActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.StartScreen
import java.time.Instant
import java.util.AbstractMap.SimpleEntry

/** A temporary password the bank issued: signing in with it opens the password change. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemporaryPasswordTest {
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    @Test
    fun aTemporaryPasswordOpensThePasswordChange() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Temp-4821")
        val start = StartScreen().apply { prepare = { it.auth.temporary["alice"] = SimpleEntry("Temp-4821", Instant.now().plusSeconds(3600)) }; start() }
        assertTrue(start.shown is PasswordResetActivity)
        assertTrue(start.bank!!.sessions.isEmpty())
    }
}
