package start

import com.banking.bankinglibrary.activities.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app's start: IFSApplication, SplashActivity with its pre-login configuration from the stand-in, then the login screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun splashOpensTheLoginScreen() {
        val run = StartScreen().apply { start() }
        assertTrue(run.shown is LoginActivity)
    }
}
