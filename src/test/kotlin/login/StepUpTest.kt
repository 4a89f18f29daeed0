package login

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import business.fromStart
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.JackHenryZelleActivity
import com.banking.bankinglibrary.activities.StepUpAuthenticationActivity
import com.jha.library.zelle.mobile.sdk.ZelleSdk
import host.sendPageForm
import host.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ActivityReflector
import org.robolectric.util.reflector.Reflector.reflector

/** Zelle from the app's start while the bank asks for step-up: the bank's step-up page takes her password, the step-up screen closes, and the token the bank then issues opens Zelle. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StepUpTest {
    @Test
    fun herPasswordOnTheBanksStepUpPageOpensZelle() {
        ZelleSdk.lastToken = null
        var zelle: JackHenryZelleActivity? = null
        val server = fromStart("alice", "JackHenryZelle", prepare = { it.p2p.stepUpRequired = true }) { screen, bank ->
            // the bank refused her token (ZELLE_10072): Zelle's screen started the step-up screen on the bank's page
            assertTrue(screen.javaClass.name, screen is StepUpAuthenticationActivity)
            zelle = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.STOPPED).filterIsInstance<JackHenryZelleActivity>().single()
            assertTrue(bank.p2p.zelleTokens.isEmpty())
            val view = screen.findViewById<WebView>(R.id.step_up__authentication_web_view)
            val page = shadowOf(view)
            assertEquals("${bank.baseUrl()}stepup", page.lastLoadedUrl)
            // what the page does when she sends its form with her password
            val link = sendPageForm(page, "password=Passw0rd%21")
            page.webViewClient.shouldOverrideUrlLoading(view, object : WebResourceRequest {
                override fun getUrl() = Uri.parse(link)
                override fun isForMainFrame() = true
                override fun isRedirect() = true
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
            settle { screen.isFinishing }
            assertEquals(101, shadowOf(screen).resultCode)
            // as Android goes back: the step-up screen pauses, Zelle's restarts, gets the result, and resumes
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen)
            reflector(ActivityReflector::class.java, zelle).performRestart(true)
            shadowOf(zelle).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            reflector(ActivityReflector::class.java, zelle).performResume(true, "resume")
            settle { ZelleSdk.lastToken != null }
        }
        assertEquals("C1001", server.p2p.zelleTokens[ZelleSdk.lastToken])
        assertFalse(zelle!!.isFinishing)
    }
}
