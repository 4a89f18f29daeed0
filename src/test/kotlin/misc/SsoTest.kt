package misc

import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.bankinglibrary.activities.LocationActivity
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.activities.SSOBrowserActivity
import com.banking.bankinglibrary.activities.fragment.SsoBrowserFragment
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.bankinglibrary.utils.AccountHelper
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.webinterface.FeatureNavigationJavascriptInterface
import com.banking.bankinglibrary.webinterface.RefreshMessageBridge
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
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class SsoTest {
    /** An SSO link of the menu opens its page signed with the access token the server gave; its refreshAccountsMessageHandler call makes the accounts reload; its NCRAndroidApp call opens another feature. */
    @Test
    fun ssoLinkOpensItsPageWithTheServersTokenAndThePageNavigates() {
        val server = BankServer().start(8080)
        try {
            val page = server.baseUrl() + "sso/budget"
            server.userConfiguration = server.userConfiguration.replace("\"itemIds\":[\"5\"", "\"itemIds\":[\"10\",\"5\"")
                .replace("{\"id\":\"9\",", "{\"id\":\"10\",\"featureId\":\"Budget\",\"type\":\"SSO\",\"url\":\"$page\",\"label\":{\"en\":\"Budget\"}},{\"id\":\"9\",")
            signIn(server)
            request(SecureConfigObj())
            request(AccountDetailsInfoObj().apply { setFIID(Utils.getResourceString(R.string.fiid)); setFICustomerId(SessionState.getInstance().selectedAccountGuid) })
            val more = Robolectric.buildActivity(MoreOptionsActivity::class.java).setup().get()
            val item = NavigationManager.getItemMap()!!["10"] // from this configuration
            NavigationManager.navigate(NavigationRequest.Builder(more).setTargetItem(item).setShouldShowSpeedBump(false).build())
            settle { shadowOf(more).peekNextStartedActivity() != null }
            val intent = shadowOf(more).nextStartedActivity
            assertEquals(SSOBrowserActivity::class.java.name, intent.component!!.className)

            val screen = Robolectric.buildActivity(SSOBrowserActivity::class.java, intent).setup().get()
            settle()
            val web = (screen.supportFragmentManager.fragments.first { it is SsoBrowserFragment } as SsoBrowserFragment).webView
            assertEquals(page, shadowOf(web).lastLoadedUrl)
            val token = Regex("oauth_token=\"([^\"]+)\"").find(shadowOf(web).lastAdditionalHttpHeaders["Authorization"]!!)!!.groupValues[1]
            assertEquals(SessionState.getInstance().challengeCode to "alice", token to server.sessions[token])

            val refresh = shadowOf(web).getJavascriptInterface("refreshAccountsMessageHandler") as RefreshMessageBridge
            Prefs.putBoolean("refreshAccounts", false)
            refresh.postMessage("{\"message\":\"closed\"}")
            assertEquals(false to false, Prefs.getBoolean("refreshAccounts") to AccountHelper.getAccountDetailsContainer()!!.isNoCacheEnabled)
            refresh.postMessage("{\"message\":\"refreshAccounts\"}")
            assertTrue(Prefs.getBoolean("refreshAccounts") && AccountHelper.getAccountDetailsContainer()!!.isNoCacheEnabled)

            (shadowOf(web).getJavascriptInterface("NCRAndroidApp") as FeatureNavigationJavascriptInterface).navigateToFeatureById("Locations")
            settle { shadowOf(screen).peekNextStartedActivity() != null }
            assertEquals(LocationActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        } finally {
            server.stop()
        }
    }
}
