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
import android.hardware.biometrics.BiometricManager
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.banking.bankinglibrary.activities.FirstTimeLoginMigrationActivity
import com.banking.bankinglibrary.activities.LoginActivity
import host.settle
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ActivityReflector
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.util.reflector.Reflector.reflector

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

    @Test
    fun herFirstSignInAsksTheMigrationPageForHerOldPasswordAndGoesOn() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        var next: String? = null
        val start = StartScreen()
        start.prepare = { bank -> // a phone without biometrics, at a bank whose first sign-in goes through its migration page
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            org.robolectric.shadow.api.Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
            bank.fiConfiguration = bank.fiConfiguration.replaceFirst("{\"fi\":{", "{\"firstTimeLoginMigrationUrl\":{\"enabled\":true,\"url\":\"${bank.baseUrl()}first-login-migration\"},\"fi\":{")
        }
        start.whileRunning = { page ->
            assertTrue(page.javaClass.name, page is FirstTimeLoginMigrationActivity)
            val web = shadowOf(findWeb(page.window.decorView)!!)
            assertEquals("${start.bank!!.baseUrl()}first-login-migration?username=alice", web.lastLoadedUrl)
            assertTrue("Your old password" in fetch(web.lastLoadedUrl, null))
            assertTrue("That password is not right." in fetch(web.lastLoadedUrl, "username=alice&password=Wrong-1234"))
            // the page's script once her old password matched, through the page's bridge
            val call = Regex("FirstTimeLoginMigration\\.onComplete\\((true|false), \"([^\"]*)\"\\)").find(fetch(web.lastLoadedUrl, "username=alice&password=Passw0rd%21"))!!
            (web.getJavascriptInterface("FirstTimeLoginMigration") as FirstTimeLoginMigrationActivity.Bridge).onComplete(call.groupValues[1].toBoolean(), call.groupValues[2])
            settle { page.isFinishing }
            // as Android goes back: the page's screen pauses, the login screen restarts, gets the result and resumes
            val login = androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.STOPPED).filterIsInstance<LoginActivity>().single()
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(page)
            reflector(ActivityReflector::class.java, login).performRestart(true)
            shadowOf(login).receiveResult(page.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
            reflector(ActivityReflector::class.java, login).performResume(true, "resume")
            settle { shadowOf(login).peekNextStartedActivity() != null }
            next = shadowOf(login).nextStartedActivity?.component?.className
            SessionState.getInstance().firstTimeMigrationLogin = false // as a fresh process starts it: a later run in this JVM is no migration
        }
        start.start()
        assertEquals(AccountDetailActivity::class.java.name, next)
        assertEquals(setOf("alice"), start.bank!!.sessions.values.toSet())
    }

    private fun findWeb(view: android.view.View): WebView? = view as? WebView
        ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWeb(g.getChildAt(it)) } }

    /** The page as the web view gets it: fetched, or its form posted with [form]. */
    private fun fetch(url: String, form: String?): String =
        (java.net.URL(url).openConnection() as java.net.HttpURLConnection).apply {
            if (form != null) { requestMethod = "POST"; doOutput = true; outputStream.use { it.write(form.toByteArray()) } }
        }.inputStream.use { String(it.readBytes()) }
}
