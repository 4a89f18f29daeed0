package start

import com.banking.bankinglibrary.activities.LoginActivity
import android.widget.Button
import com.banking.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app's start: IFSApplication, SplashActivity with its pre-login configuration from the stand-in, then the login screen with the configured labels. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun splashOpensTheLoginScreen() {
        val run = StartScreen().apply { start() }
        assertTrue(run.shown is LoginActivity)
        // the login page's labels come from the pre-login configuration the stand-in bank serves
        assertEquals("Log In", run.shown!!.findViewById<Button>(R.id.Btn_Login).text.toString())
    }
}
