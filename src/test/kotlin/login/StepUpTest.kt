package login

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.content.Intent
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.StepUpAuthenticationActivity
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

/** Step-up authentication (before Zelle): the bank's page opens in the step-up screen, and its success answer closes it with the result Zelle waits for (101). */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class StepUpTest {
    @Test
    fun theBanksPageConfirmsHerAndTheStepUpCloses() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            // as ZelleFragment.launchStepUp opens it with the provider's step-up page
            val intent = Intent(RuntimeEnvironment.getApplication(), StepUpAuthenticationActivity::class.java)
                .putExtra("KEY_SSO_WEBVIEW_TITLE", "Step Up").putExtra("KEY_SSO_REQUEST_URL", "${server.baseUrl()}stepup")
            val stepUp = Robolectric.buildActivity(StepUpAuthenticationActivity::class.java, intent).setup().get()
            val page = stepUp.findViewById<WebView>(R.id.step_up__authentication_web_view)
            assertEquals("${server.baseUrl()}stepup", shadowOf(page).lastLoadedUrl)
            // the page's answer once she passed it
            shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, object : WebResourceRequest {
                override fun getUrl() = Uri.parse("cma://?response=success")
                override fun isForMainFrame() = true
                override fun isRedirect() = true
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
            settle { stepUp.isFinishing }
            assertEquals(101, shadowOf(stepUp).resultCode)
            assertTrue(stepUp.isFinishing)
        } finally {
            server.stop()
        }
    }
}
