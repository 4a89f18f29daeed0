/*
 * Checks the home screen's aspect web views and the bridge their pages call. The first test
 * registers one aspect on the server, signs in, loads the secure configuration, builds the home
 * screen and waits until an AspectWebView appears; it then calls the web view's "JSBridge"
 * directly, as the page's script would, for layout and for a token. The second test builds token
 * requests without any screen, to show which hosts receive the session cookie.
 */
package misc

import app.ui2.BankingFragment
import com.banking.IFSApplication
import com.banking.bankinglibrary.aspects.AspectWebView
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.home.controllers.HomePageController
import app.lannolin.TokenApiBridge
import app.session.SessionState
import com.banking.core.models.response.SessionTokenModel
import com.banking.core.models.response.TokenApiDetailsModel
import host.request
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.AspectEndpoints
import server.BankServer

/** The home screen runs the bank's aspects in their web views; an aspect's page reaches the app through its "JSBridge" (TokenApiBridge). */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class AspectsTest {
    @Test
    fun anAspectsPageCallsItsBridge() {
        val server = BankServer().start(8080)
        try {
            val page = "<html><body><div id=\"offer\">Offer</div></body></html>"
            server.aspects.aspects.add(AspectEndpoints.Aspect("a1", "Offer", "{\"loadType\":\"HTML\",\"loadWithUrl\":\"${server.baseUrl()}\",\"showOnlyOnHomePage\":true}", page))
            signIn(server)
            request(SecureConfigObj())
            val home = Robolectric.buildActivity(HomePageController::class.java).setup().get()
            // A lambda rather than a value, because the web view is added to the content view only
            // after the aspects load; only direct children of the content view are searched.
            val aspect = { home.findViewById<android.view.ViewGroup>(android.R.id.content).let { c -> (0 until c.childCount).map(c::getChildAt).filterIsInstance<AspectWebView>().firstOrNull() } }
            settle { aspect() != null }
            val web = aspect()!!
            assertEquals(page to server.baseUrl(), shadowOf(web).lastLoadDataWithBaseURL.data to shadowOf(web).lastLoadDataWithBaseURL.baseUrl)
            val bridge = shadowOf(web).getJavascriptInterface("JSBridge") as TokenApiBridge

            // The page reports where its offer sits; the web view keeps these boxes in location,
            // here one of width 100px.
            bridge.sizeAndLocation("{\"mobileAspectId\":\"a1\",\"aspectLocations\":[{\"x\":\"0px\",\"y\":\"0px\",\"width\":\"100px\",\"height\":\"40px\",\"webWidth\":\"360px\",\"webHeight\":\"640px\"}]}")
            assertEquals("100px", web.location!!.getJSONObject(0).getString("width")) // where the page's offer is: touches there go to it

            val sessions = server.sessions.size
            // The token issued at sign-in is presented as the OAuth consumer key of the page's
            // access-token call.
            val token = server.sessions.keys.first { server.sessions[it] == "alice" }
            bridge.tokenApiDetails("{\"mobileAspectId\":\"a1\",\"url\":\"${server.baseUrl()}v1/fis/DI1234/identity/oauth/accessToken\",\"method\":\"POST\",\"headers\":{\"Authorization\":\"OAuth oauth_consumer_key=\\\"$token\\\"\"},\"body\":{}}")
            settle { shadowOf(web).lastEvaluatedJavascript?.contains("tokenResponse") == true }
            // The issued token is a new session key for the same user, distinct from the sign-in
            // token, that appears in the script evaluated back into the page.
            val issued = server.sessions.keys.first { it !in listOf(token) && server.sessions[it] == "alice" && shadowOf(web).lastEvaluatedJavascript.contains(it) }
            assertEquals(sessions + 1, server.sessions.size) // the server issued the page its token
            assertTrue(shadowOf(web).lastEvaluatedJavascript, shadowOf(web).lastEvaluatedJavascript.contains("window.dbk.tokenResponse = JSON.parse(\"{\\\"oauth_token\\\":\\\"$issued\\\""))
        } finally {
            // webViews is static, so it is emptied even when an assertion fails; otherwise the
            // next test would find this test's web view.
            BankingFragment.webViews.clear() // as the logout does
            server.stop()
        }
    }

    /** A page's token call with a blank cookie header carries the session cookies to the bank's host, and none to another host. */
    @Test
    fun sessionCookiesGoOnlyToTheBanksHost() {
        SessionState.getInstance().setSessionToken(SessionTokenModel("s1", "t1", "a1", "g1"))
        try {
            // An empty "Cookie" header asks the bridge to fill in the session cookies; the result
            // depends only on the URL's host.
            val cookie = { url: String -> TokenApiBridge().buildTokenRequest(TokenApiDetailsModel("a1", url, "POST", mapOf("Cookie" to ""), emptyMap()))!!.header("Cookie") }
            // The first field given to SessionTokenModel, "s1", goes out as SESSION_TOKEN for the
            // bank's host.
            assertTrue(cookie("http://127.0.0.1:8080/v1/token")!!.contains("SESSION_TOKEN=s1"))
            assertEquals("", cookie("https://offers.example.com/token"))
        } finally {
            // SessionState is a process-wide singleton, so the token is reset even when an
            // assertion fails.
            SessionState.getInstance().setSessionToken(null) // as a fresh process has it
        }
    }
}
