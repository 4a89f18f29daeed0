package host

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.api.ApiClient
import app.auth.keys.getDefaultProfileKey
import app.auth.keys.getDefaultProfileSecret
import app.login.TraditionalVault2
import app.login.VaultManager
import app.model.HandlerCallback
import app.session.SessionState
import app.ui2.BankingFragment
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import com.banking.bankinglibrary.activities.fragment.LoginFlowFragment
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.services.LoginService
import com.banking.bankinglibrary.services.NetworkService
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.SessionTimer
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.ResponseCache
import com.banking.core.net.Environment
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import server.BankServer
import java.time.Duration
import java.util.concurrent.Executor
import sun.misc.Unsafe

/*
 * The test host shared by the parts' tests: it plays what the device and the login screen do around a job.
 * signIn() signs alice in through LoginService and NetworkService as the login screen starts them (see LoginServiceTest).
 */

private val services = HashMap<String, ServiceController<out Service>>()
private var starts = 0

/** Signs alice in against [server] as the login screen does, and leaves her customer selected and her session running. */
fun signIn(server: BankServer) {
    val app = RuntimeEnvironment.getApplication()
    Utils.setAppContext(app)
    Prefs.init()
    deeplink.DeviceUtils.setLandaRoActive(true) // her phone's card hub was set up at an earlier sign-in (its permission priming is behind her)
    // the process as Android names it (logout queues its worker only for the foreground process), and WorkManager
    // with the default configuration the app's start gives it (Pulsate.initializeWorkManager), bound to this test's application
    org.robolectric.shadows.ShadowApplication.setProcessName(app.packageName)
    app.applicationInfo.processName = app.packageName
    freshWorkManager(app)
    answersOnMainThread() // the server's answers reach the screens on the main thread, as on Android
    services.clear()
    // the event bus as a fresh process has it: no screen of an earlier test still listening
    org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    // the REST client's base URL (other tests point it at their own servers) and its cache, as at a fresh start
    Environment.baseUrl = server.baseUrl()
    ResponseCache.clear()
    SessionState.getInstance().reset() // the session as a fresh process has it (singletons outlive a test)
    SessionState.getInstance().setPendingFlag(false)
    Utils.setCurrentLabel(null) // no menu item an earlier test's More screen still holds to replay
    VaultManager.getVault(TraditionalVault2::class.java).apply {
        setVaultName("alice")
        create("alice", "key", "1234")
        open("key", "1234")
        putValue(getDefaultProfileKey(), server.openSession(server.users["alice"]))
        putValue(getDefaultProfileSecret(), "secret")
    }
    val events = mutableListOf<String>()
    SessionState.getInstance().addNetworkListener(LoginFlowFragment.launchTimeMillis, object : NetworkEventListener, HandlerCallback {
        override fun onNetworkEvent(msg: Message) {}
        override fun onBegin() {}
        override fun onMessage(message: Message) { events += "error ${message.arg1}" }
        override fun onSuspend() { BankingFragment.setSessionFlag(true); events += "signed in" } // as LoginFlowFragment.onSuspend
        override fun onEnd() {}
    })
    app.startService(Intent(app, LoginService::class.java).putExtra("username", "alice").putExtra("password", "Passw0rd!"))
    settle { events.isNotEmpty() }
    check(events == listOf("signed in")) { "sign-in: $events" }
    SessionTimer.getInstance().reset() // as in a fresh process: no time carried over from an earlier test
    SessionTimer.getInstance().resume() // the user's taps on the login screen keep the session timer going
}

/**
 * The session as a new process starts: signed out. A sign-in outlives its test in this JVM, and the app's start acts on it (the card
 * hub's session prefetch then builds the app's REST API for that test's server); a test class that signs in without signIn calls
 * this from @BeforeClass, which runs before Robolectric creates its application.
 */
fun signedOutProcess() { SessionState.getInstance().loggedIn = false }

/** WorkManager with the default configuration the app's start gives it (Pulsate.initializeWorkManager), bound to this test's application (an earlier test's stays in the sandbox). */
fun freshWorkManager(app: android.content.Context) =
    WorkManagerImpl.setDelegate(Class.forName("androidx.work.impl.WorkManagerImplExtKt") // its factory is Kotlin-internal
        .getMethod("createWorkManager", android.content.Context::class.java, Configuration::class.java).invoke(null, app, Configuration.Builder().build()) as WorkManagerImpl)

/**
 * The marketing SDK as a fresh process has it, before its manifest provider starts it: no component of an earlier test, and none
 * of that component's parts still hearing the lifecycle (their listener list and the process observer outlive a test's app here).
 */
fun freshMarketingSdk() {
    val instance = com.obvora.internal.PulsateProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (instance.get(null) as com.obvora.internal.dagger.component.PulsateDaggerComponent?)
        ?.let { androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle.removeObserver(it.pulsateLifecycleManager()) }
    instance.set(null, null)
    (com.obvora.internal.lifecycle.PulsateLifecycleManager::class.java.getDeclaredField("mListeners").apply { isAccessible = true }
        .get(null) as MutableList<*>).clear()
}

/** What the login screen starts once she is signed in (LoginFlowFragment.onSuspend): her customer, then her configuration. */
fun loadCustomer() {
    val app = RuntimeEnvironment.getApplication()
    app.startService(Intent(app, LoginService::class.java).putExtra("KEY_GET_FI_CUSTOMER", true))
    settle { SessionState.getInstance().hasDataContainer(UserConfigurationDataContainer::class.java.name) }
}

/** Sends a request through NetworkService, as the screens do, and waits for its answer. */
fun request(info: BaseInfoObj) {
    val app = RuntimeEnvironment.getApplication()
    var answered = false
    SessionState.getInstance().putRequestInfo(info, info.requestId)
    SessionState.getInstance().addNetworkListener(info.requestId, NetworkEventListener { answered = true })
    app.startService(Intent(app, NetworkService::class.java).putExtra("requestId", info.requestId))
    settle { answered }
}

/** Runs the main looper and the services the app starts, as Android runs them, for ten seconds, or until done() holds (thirty seconds at most: a loaded machine answers slowly). */
fun settle(done: (() -> Boolean)? = null) {
    val app = RuntimeEnvironment.getApplication()
    val end = System.currentTimeMillis() + if (done == null) 10_000 else 30_000
    do {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val name = intent.component!!.className
            services.getOrPut(name) { Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create() }
                .withIntent(intent).startCommand(0, ++starts)
        }
        Thread.sleep(20)
    } while (done?.invoke() != true && System.currentTimeMillis() < end)
}

/** The user's configuration of an FI whose accounts and history come over the REST (Epoxy) API, as the session holds it after sign-in. */
fun useEpoxyConfiguration(server: BankServer) {
    server.userConfiguration = "{\"epoxy\":{\"cbs\":{\"enabled\":true}}," + server.userConfiguration.substring(1)
    SessionState.getInstance().putDataContainer(Gson().fromJson(server.userConfiguration, UserConfigurationDataContainer::class.java))
}

/**
 * Sends the form of the bank's page that [page] loaded, as she does: the page fetched as the screen asked for it (with its
 * headers), its form posted with the session it carries and [fields]; answers the address the page's answer sends the web view to.
 */
fun sendPageForm(page: org.robolectric.shadows.ShadowWebView, fields: String): String {
    val shown = (java.net.URL(page.lastLoadedUrl).openConnection() as java.net.HttpURLConnection).apply {
        page.lastAdditionalHttpHeaders.forEach { (name, value) -> setRequestProperty(name, value) }
    }.inputStream.use { String(it.readBytes()) }
    val session = Regex("name='session' value='([^']+)'").find(shown)!!.groupValues[1]
    val form = (java.net.URL(page.lastLoadedUrl).openConnection() as java.net.HttpURLConnection).apply { requestMethod = "POST"; doOutput = true; instanceFollowRedirects = false }
    form.outputStream.use { it.write("session=$session&$fields".toByteArray()) }
    return form.getHeaderField("Location")
}

/** The texts the user sees under a view. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/**
 * Retrofit hands the server's answers to the main thread, as on Android (in the JVM its platform has no callback executor and
 * answers on OkHttp's thread, where the screen may not be touched); the app's client is rebuilt with it.
 */
fun answersOnMainThread() {
    val executor = Handler(Looper.getMainLooper()).let { main -> Executor { main.post(it) } }
    val field = Class.forName("retrofit2.Platform").getDeclaredField("callbackExecutor")
    val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
    unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), executor)
    ApiClient.invalidate()
}
