package misc

import android.content.pm.ProviderInfo
import android.webkit.WebView
import app.navigation.NavigationManager
import app.push.PushRegistrar
import app.navigation.NavigationRequest
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.AppLinkActivity
import com.banking.bankinglibrary.activities.LocationActivity
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.SSOBrowserActivity
import com.banking.bankinglibrary.activities.SSOErrorActivity
import com.banking.bankinglibrary.activities.fragment.SsoBrowserFragment
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.bankinglibrary.utils.AccountHelper
import com.banking.bankinglibrary.utils.CustomTabHelper
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.webinterface.EntrustCardProvisioningJSInterface
import com.banking.bankinglibrary.webinterface.FeatureNavigationJavascriptInterface
import com.banking.bankinglibrary.webinterface.PopIOWebInterface
import com.banking.bankinglibrary.webinterface.NoCacheJavascriptInterface
import com.banking.bankinglibrary.webinterface.PushDestinationBridge
import com.banking.bankinglibrary.notifications.PushNotificationMessagingService
import com.banking.bankinglibrary.notifications.ns.NSCoordinator
import com.obvora.internal.PulsateProvider
import com.banking.bankinglibrary.webinterface.RefreshMessageBridge
import com.banking.bankinglibrary.webinterface.VisaPushProvisioningBridge
import host.request
import host.settle
import host.signIn
import host.texts
import lanvivio.LanvivioWebFragment
import lanvivio.WebBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer
import start.startToMore
import start.tapRow

/** The web view's request for [url] from the page's main frame, as a tap makes it. */
fun pageRequest(url: android.net.Uri) = object : android.webkit.WebResourceRequest {
    override fun getUrl() = url
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/**
 * Signs alice in and taps her menu's item [id] on the More screen as she does (with [item], the item's fields, her menu first
 * carries it as id 10, first on the More page; [signedIn] runs once she is signed in, before her menu loads); the intent of the
 * screen it opens, with the More screen paused as Android does when the next screen opens.
 */
fun fromMore(server: BankServer, id: String, item: String? = null, signedIn: () -> Unit = {}): android.content.Intent {
    if (item != null) {
        server.userConfiguration = server.userConfiguration.replace("\"itemIds\":[\"5\"", "\"itemIds\":[\"10\",\"5\"")
            .replace("{\"id\":\"9\",", "{\"id\":\"10\",$item},{\"id\":\"9\",")
    }
    signIn(server)
    signedIn()
    request(SecureConfigObj())
    val more = Robolectric.buildActivity(MoreOptionsActivity::class.java).setup()
    NavigationManager.navigate(NavigationRequest.Builder(more.get()).setTargetItem(NavigationManager.getItemMap()!![id]).setShouldShowSpeedBump(false).build())
    settle { shadowOf(more.get()).peekNextStartedActivity() != null }
    val intent = shadowOf(more.get()).nextStartedActivity
    more.pause()
    return intent
}

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class SsoTest {
    /** Signs alice in and opens the menu's SSO link to [page] (its configuration naming [sdks]; without, the bank's own Budget link) as she does; the page's screen and web view. */
    private fun openSsoPage(server: BankServer, page: String? = null, sdks: String = "[]"): Pair<SSOBrowserActivity, WebView> {
        val item = page?.let { "\"featureId\":\"Budget\",\"type\":\"SSO\",\"url\":\"$it\",\"sdks\":$sdks,\"label\":{\"en\":\"Budget\"}" }
        val intent = fromMore(server, if (item == null) "14" else "10", item) {
            SessionState.getInstance().setFiConfiguration(com.google.gson.Gson().fromJson(server.fiConfiguration, com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfigurationDataContainer::class.java)) // the bank's, as the app's start loads it (an earlier test may have left another)
        }
        request(AccountDetailsInfoObj().apply { setFIID(Utils.getResourceString(R.string.fiid)); setFICustomerId(SessionState.getInstance().selectedAccountGuid) })
        assertEquals(SSOBrowserActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(SSOBrowserActivity::class.java, intent).setup().get()
        val web = { screen.supportFragmentManager.fragments.filterIsInstance<SsoBrowserFragment>().firstOrNull()?.webView }
        settle { web()?.let { shadowOf(it).lastLoadedUrl } != null } // the page she sees
        return screen to web()!!
    }

    /** An SSO link of the menu opens its page signed with the access token the server gave; its refreshAccountsMessageHandler call makes the accounts reload; its NCRAndroidApp call opens another feature. */
    @Test
    fun ssoLinkOpensItsPageWithTheServersTokenAndThePageNavigates() {
        val server = BankServer().start(8080)
        try {
            val (screen, web) = openSsoPage(server)
            assertEquals(server.baseUrl() + "sso/budget", shadowOf(web).lastLoadedUrl)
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

    /**
     * The page's other bridges: accountPreferencesListener marks the accounts for reload; with the CommHub SDK, its Android
     * bridge tells the page of this device's push destination (registered when the token came), and deletes it on the server.
     */
    @Test
    fun pageBridgesReachTheApp() {
        val server = BankServer().start(8080)
        try {
            NSCoordinator.reset() // no push-service state left by an earlier sign-in in this JVM (a fresh process has none)
            val (_, web) = openSsoPage(server, server.baseUrl() + "sso/alerts", "[{\"id\":\"CommHub\"}]")
            Prefs.putBoolean("refreshAccounts", false)
            (shadowOf(web).getJavascriptInterface("accountPreferencesListener") as NoCacheJavascriptInterface).postMessage("{}")
            assertTrue(Prefs.getBoolean("refreshAccounts") && AccountHelper.getAccountDetailsContainer()!!.isNoCacheEnabled)

            val app = RuntimeEnvironment.getApplication()
            PulsateProvider().attachInfo(app, ProviderInfo().apply { authority = "com.banking.pulsateprovider" }) // as Android starts the SDK's provider
            SessionState.getInstance().setLoggedIn(true) // as the login screen's loading state sets it (BankingFragment.showLoadingScreen)
            Robolectric.buildService(PushNotificationMessagingService::class.java).create().get().onNewToken("device-token-1")
            val page = { shadowOf(web).lastEvaluatedJavascript }
            settle { PushRegistrar.hasDestination() && page() != null }
            val id = PushRegistrar.getDestinationId()
            val destinations = { runCatching { java.net.URL(server.baseUrl() + "v2/fis/DI1234/fiCustomers/C1001/destinations").readText() }.getOrDefault("none") }
            assertTrue(destinations().contains(">$id<")) // the page is told of the device's registration
            assertEquals("registerPushDestinationResult('UPDATE', {contactId: '$id',contactInfo: '${NSCoordinator.getDeviceInfo()}',protocol: 'PUSH'})", page())
            val android = shadowOf(web).getJavascriptInterface("Android") as PushDestinationBridge
            android.registerPushDestination()
            settle { page().contains("EXISTING") }
            assertEquals("registerPushDestinationResult('EXISTING', null)", page())
            android.deletePushDestination(id)
            settle { page().startsWith("delete") }
            assertEquals("deletePushDestinationComplete(true)" to "none", page() to destinations())
        } finally {
            server.stop()
        }
    }

    /** A video-banking page (PopIO SDK) asks its Android bridge for the SDK's configuration and gets it with the bank's banner and drop-down settings. */
    @Test
    fun popIoPageGetsTheVideoConfiguration() {
        val server = BankServer().start(8080)
        try {
            server.userConfiguration = "{\"popio\":{\"displayBanner\":true}," + server.userConfiguration.substring(1)
            val (_, web) = openSsoPage(server, server.baseUrl() + "sso/video", "[{\"id\":\"PopIO\"}]")
            (shadowOf(web).getJavascriptInterface("Android") as PopIOWebInterface).loadFTConfig()
            settle { shadowOf(web).lastEvaluatedJavascript?.startsWith("loadFT") == true }
            assertEquals("loadFTConfigSuccess('{\"displayBanner\":true,\"displayDropDown\":false}')", shadowOf(web).lastEvaluatedJavascript)
        } finally {
            server.stop()
        }
    }

    /** A card page (Entrust SDK) starts its Android bridge and is told the device's wallets (none on this host); a card check without digits is answered with the bridge's error. */
    @Test
    fun entrustCardPageHearsTheWalletsAndErrors() {
        val server = BankServer().start(8080)
        try {
            val (_, web) = openSsoPage(server, server.baseUrl() + "sso/cards", "[{\"id\":\"EntrustCardMgmt\"}]")
            val bridge = shadowOf(web).getJavascriptInterface("Android") as EntrustCardProvisioningJSInterface
            bridge.initialize()
            settle { shadowOf(web).lastEvaluatedJavascript != null }
            assertEquals("initializationComplete(\"[]\");", shadowOf(web).lastEvaluatedJavascript)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            bridge.containsCard("")
            shadowOf(android.os.Looper.getMainLooper()).runOneTask() // the bridge's first answer
            assertTrue(shadowOf(web).lastEvaluatedJavascript, shadowOf(web).lastEvaluatedJavascript.startsWith("error(") && shadowOf(web).lastEvaluatedJavascript.contains("\\\"code\\\":3005"))
            settle() // no membership answer follows the error
            assertTrue(shadowOf(web).lastEvaluatedJavascript, shadowOf(web).lastEvaluatedJavascript.startsWith("error("))
        } finally {
            server.stop()
        }
    }

    /** A card page (Visa SDK) starts its Android bridge and hears it is ready; its push of a card to a wallet this device lacks is answered with the SDK's error. */
    @Test
    fun visaCardPageStartsTheSdkAndHearsItsError() {
        val server = BankServer().start(8080)
        try {
            val (_, web) = openSsoPage(server, server.baseUrl() + "sso/visa", "[{\"id\":\"VisaProvision\"}]")
            val bridge = shadowOf(web).getJavascriptInterface("Android") as VisaPushProvisioningBridge
            bridge.initialize("{\"appId\":\"bank-app\",\"environment\":\"sandbox\"}")
            settle { shadowOf(web).lastEvaluatedJavascript?.startsWith("initializationSuccess") == true }
            bridge.startCardProvisioning("{\"walletCode\":\"GooglePayPushProvision\",\"walletName\":\"Google Pay\"}")
            settle { shadowOf(web).lastEvaluatedJavascript.startsWith("processError") }
            assertTrue(shadowOf(web).lastEvaluatedJavascript, shadowOf(web).lastEvaluatedJavascript.contains("WALLET_UNAVAILABLE"))
        } finally {
            server.stop()
        }
    }

    /** A page's link to one of the bank's quick links (its token in the user's configuration) opens AppLinkActivity, which opens the screen the link names. */
    @Test
    fun quickLinkOnAPageOpensItsScreen() {
        val server = BankServer().start(8080)
        try {
            server.userConfiguration = "{\"quickLinks\":{\"tokens\":[{\"token\":\"branches\",\"pageId\":\"locations\",\"linkName\":\"Branches\"}]}," + server.userConfiguration.substring(1)
            val (screen, web) = openSsoPage(server, server.baseUrl() + "sso/budget")
            SessionState.getInstance().setLoggedIn(true) // as the login screen's loading state sets it (BankingFragment.showLoadingScreen)
            val link = android.net.Uri.parse(server.baseUrl() + "ql/all/branches")
            val tapped = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, pageRequest(link))
            val next = shadowOf(screen).nextStartedActivity
            assertEquals(true to AppLinkActivity::class.java.name, tapped to next.component!!.className)
            val appLink = Robolectric.buildActivity(AppLinkActivity::class.java, next).setup().get()
            settle { shadowOf(appLink).peekNextStartedActivity() != null }
            assertEquals(LocationActivity::class.java.name, shadowOf(appLink).nextStartedActivity.component!!.className)
            assertTrue(appLink.isFinishing && server.globalLogs.any { "ql/all/branches" in it }) // the bank's log has the link's landing
        } finally {
            server.stop()
        }
    }

    /** A page's link to another site opens in the browser, not in the page's web view (which carries the app's bridges); a link on the page's own site stays in it. */
    @Test
    fun aLinkToAnotherSiteOpensInTheBrowser() {
        val server = BankServer().start(8080)
        try {
            val (screen, web) = openSsoPage(server, server.baseUrl() + "sso/budget")
            val link = android.net.Uri.parse("https://www.example.com/offer")
            shadowOf(screen.packageManager).addResolveInfoForIntent(android.content.Intent(android.content.Intent.ACTION_VIEW, link),
                android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.android.chrome"; name = "Browser" } }) // this phone's browser
            val client = shadowOf(web).webViewClient
            assertEquals(true to link, client.shouldOverrideUrlLoading(web, pageRequest(link)) to shadowOf(screen).nextStartedActivity?.data)
            assertFalse(client.shouldOverrideUrlLoading(web, pageRequest(android.net.Uri.parse(server.baseUrl() + "sso/budget?month=2"))))
        } finally {
            server.stop()
        }
    }

    /** A page that times out is replaced by the SSO error screen, which tells her so under the page's title; its Log out ends her session and goes back to login. */
    @Test
    fun aPageThatTimesOutShowsTheErrorAndItsLogOutWorks() {
        val server = BankServer().start(8080)
        try {
            val page = server.baseUrl() + "sso/budget"
            val (screen, web) = openSsoPage(server, page)
            shadowOf(web).webViewClient.onReceivedError(web, pageRequest(android.net.Uri.parse(page)), object : android.webkit.WebResourceError() {
                override fun getErrorCode() = android.webkit.WebViewClient.ERROR_TIMEOUT
                override fun getDescription() = "timed out"
            })
            val next = shadowOf(screen).nextStartedActivity
            assertEquals(SSOErrorActivity::class.java.name to true, next.component!!.className to screen.isFinishing)
            val error = Robolectric.buildActivity(SSOErrorActivity::class.java, next).setup().get()
            val root = error.findViewById<android.view.View>(android.R.id.content)
            assertTrue(texts(root).toString(), texts(root).containsAll(listOf("Budget", error.getString(R.string.sso_error_message), "Log out")))
            error.findViewById<android.view.View>(R.id.sso_logout_button).performClick()
            settle { shadowOf(error).peekNextStartedActivity() != null }
            assertEquals(LoginActivity::class.java.name, shadowOf(error).nextStartedActivity.component!!.className)
            assertFalse(SessionState.getInstance().isLoggedIn())
        } finally {
            server.stop()
        }
    }

    /** A page with the Lanvivio SDK opens in its own fragment with the WebBridge's bridges: its ask for the contacts permission reaches Android's permission request, and the page hears the answer. */
    @Test
    fun lanvivioPageAsksForContactsThroughItsBridge() {
        val server = BankServer().start(8080)
        try {
            val (screen, web) = openSsoPage(server, server.baseUrl() + "sso/pay", "[{\"id\":\"Lanvivio\"}]")
            assertTrue(screen.supportFragmentManager.fragments.any { it is LanvivioWebFragment })
            val contacts = shadowOf(web).getJavascriptInterface("LanvivioGetContacts") as WebBridge.GetContactsBridge
            contacts.getContactsAuthorizationStatus("status")
            settle { shadowOf(web).lastEvaluatedJavascript != null }
            assertEquals("status(\"unknown\")", shadowOf(web).lastEvaluatedJavascript)

            contacts.authorizeGetContacts("asked")
            settle { shadowOf(screen).lastRequestedPermission != null }
            val asked = shadowOf(screen).lastRequestedPermission
            assertEquals(listOf(android.Manifest.permission.READ_CONTACTS), asked.requestedPermissions.toList())
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS) // she allows it
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
            settle { shadowOf(web).lastEvaluatedJavascript == "asked()" }
            contacts.getContactsAuthorizationStatus("status")
            settle { shadowOf(web).lastEvaluatedJavascript.startsWith("status") }
            assertEquals("status(\"authorized\")", shadowOf(web).lastEvaluatedJavascript)
        } finally {
            server.stop()
        }
    }

    /** A page's print of a plain data URL (no encoding before the comma) loads its text to print. */
    @Test
    fun printingAPlainDataUrlLoadsItsText() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val web = WebView(activity)
        val print = WebBridge.PrintBridge(WebBridge(object : WebBridge.BridgeHost {
            override fun hostActivity() = activity
            override fun webView() = web
            override fun requestPermissions(permissions: Array<out String>, requestCode: Int) {}
            override fun startActivityForResult(intent: android.content.Intent, requestCode: Int) {}
        }))
        print.printUrl("data:text/plain,Hello", null, null)
        assertEquals("text/plain" to "Hello", shadowOf(print.loadingView).lastLoadData.let { it.mimeType to it.data })
    }

    /** From the app's start, the business user's More page offers the bank's business pages: each row opens its page, signed, on the bank's host her configuration names. */
    @Test
    fun businessPagesOpenOnTheBanksHost() = try {
        startToMore("dreyes") { more ->
            val pages = listOf("Bill payments" to "BmaBBPayment", "ACH positive pay" to "BmaManageAchPositivePay",
                "Check positive pay" to "BmaManageCheckPositivePay", "ACH positive pay decisions" to "BmaDecisionAchPositivePay")
            val opened = pages.map { tapRow(more, it.first)!! }
            val host = bank!!.rdc.serverUrl.removeSuffix("rdc") // the bank's HTTPS host
            assertEquals(pages.map { (label, code) -> listOf(SSOBrowserActivity::class.java.name, "${host}app/m?appcode=$code", label) },
                opened.map { listOf(it.component!!.className, it.getStringExtra("KEY_SSO_REQUEST_URL"), it.getStringExtra("KEY_SSO_WEBVIEW_TITLE")) })
            val page = follow(opened.last()) as SSOBrowserActivity
            val web = { page.supportFragmentManager.fragments.filterIsInstance<SsoBrowserFragment>().firstOrNull()?.webView }
            settle { web()?.let { shadowOf(it).lastLoadedUrl } != null }
            assertEquals("${host}app/m?appcode=BmaDecisionAchPositivePay", shadowOf(web()!!).lastLoadedUrl)
        }
    } finally {
        business.leaveBusiness()
    }

    /** The Log out item a custom tab's menu carries reaches the app's receiver, which brings the app's screen back with the item's source. */
    @Test
    fun customTabLogoutItemReachesTheApp() {
        val more = Robolectric.buildActivity(MoreOptionsActivity::class.java).get()
        CustomTabHelper.getActionPendingIntent(more, 1).send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AccountDetailActivity::class.java.name to 1, next.component!!.className to next.getIntExtra("com.banking.utils.ACTION_SOURCE", 0))
    }
}
