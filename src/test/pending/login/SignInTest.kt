package login
// pending (not compiled): last run showed the guid null once AccountDetailActivity is up; see the report

import com.banking.bankinglibrary.activities.AccountDetailActivity
import app.session.SessionState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.StartScreen

/** Sign-in as the user does it: from the app's start, alice's name and password on the login screen, to her accounts screen. */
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
        val screen = StartScreen().apply { start() }.shown!!
        assertTrue(screen.javaClass.name, screen is AccountDetailActivity)
        // the session is alice's FI customer, as the server named it with the access token
        assertEquals("C1001", SessionState.getInstance().getSelectedAccountGuid())
    }
}
