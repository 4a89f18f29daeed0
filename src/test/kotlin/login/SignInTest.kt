package login

import app.session.SessionState
import com.banking.bankinglibrary.activities.AccountDetailActivity
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.StartScreen

/** Sign-in as the user does it: from the app's start, alice's name and password on the login screen, to her accounts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignInTest {
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    @Test
    fun aliceSignsInAndSeesHerAccounts() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        val start = StartScreen().apply { start() }
        val screen = start.shown!!
        assertTrue(screen.javaClass.name, screen is AccountDetailActivity)
        val seen = texts(screen.window.decorView)
        assertTrue(seen.toString(), "EVERYDAY CHECKING x100" in seen && "RAINY DAY SAVINGS x200" in seen && "$1,250.75" in seen && "$5,400.00" in seen)
        // the session is alice's FI customer, as the server named it with the access token, and the server holds her session
        assertEquals("C1001", SessionState.getInstance().getSelectedAccountGuid())
        assertEquals(setOf("alice"), start.bank!!.sessions.values.toSet())
    }
}
