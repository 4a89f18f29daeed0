package home

import com.banking.IFSApplication
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.utils.Prefs
import com.banking.rnsplashpage.controllers.RnFirstTimeSplashPageController
import com.facebook.react.StandInReactHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartScreen

/** A bank with a first-time splash: the app's start (SplashActivity) opens the React splash; its script's dismiss goes on to login, for good. */
@RunWith(RobolectricTestRunner::class)
class FirstTimeSplashTest {
    @Test
    fun theFirstStartShowsTheReactSplashUntilDismissed() {
        // Captured inside whileRunning, where the splash activity is at hand, and asserted only
        // after start returns.
        var next: String? = null
        val run = StartScreen().apply {
            // Inserts the enabled flag as a sibling of the top-level fi key. If that exact text is
            // absent, replace leaves the configuration unchanged.
            prepare = { it.fiConfiguration = it.fiConfiguration.replace("{\"fi\":{", "{\"firstTimeSplashPage\":{\"enabled\":true},\"fi\":{") }
            whileRunning = { splash ->
                val host = (RuntimeEnvironment.getApplication() as IFSApplication).reactNativeHost.reactInstanceManager as StandInReactHost.Manager
                (host.currentReactContext as StandInReactHost.HostContext).callNativeModule("NativeRouterModule", "dismiss")
                next = shadowOf(splash).nextStartedActivity?.component?.className
                assertTrue(splash.isFinishing)
            }
            start()
        }
        assertTrue(run.shown is RnFirstTimeSplashPageController)
        assertEquals(LoginActivity::class.java.name, next)
        // This stored flag is what makes the dismissal last beyond this run.
        assertTrue(Prefs.getBoolean("CUSTOM_LAUNCH_SCREEN_DISMISSED_BY_USER"))
    }
}
