package login

import android.widget.CompoundButton
import android.widget.EditText
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.fragment.LoginFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.StartScreen

/** "Remember me": alice turns it on as she signs in; the next start of the app shows her name on the login screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RememberUserTest {
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    @Test
    fun theNextLoginScreenShowsHerName() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        val first = StartScreen().apply {
            beforeSignIn = { it.findViewById<CompoundButton>(R.id.login_save_userid_switch).performClick() }
            start()
        }
        assertTrue(first.shown is AccountDetailActivity)
        noUser()
        LoginFragment.savedUsername = null // a new process: what the login screen held in memory is gone
        val login = StartScreen().apply { start() }.shown!!
        assertTrue(login is LoginActivity)
        assertEquals("alice", login.findViewById<EditText>(R.id.Edt_UserId).text.toString())
        assertTrue(login.findViewById<CompoundButton>(R.id.login_save_userid_switch).isChecked)
    }
}
