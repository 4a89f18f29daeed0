package accounts

import android.content.Intent
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.auth.keys.getDefaultProfileKey
import app.auth.keys.getDefaultProfileSecret
import app.login.TraditionalVault2
import app.login.VaultManager
import app.model.HandlerCallback
import app.session.SessionState
import com.banking.bankinglibrary.activities.fragment.LoginFlowFragment
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.services.LoginService
import com.banking.bankinglibrary.services.NetworkService
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer
import com.banking.core.commands.ResponseCache
import com.banking.core.net.Environment
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BankServer

/** Signs alice in against the stand-in server as the login screen's service chain does (see LoginServiceTest). */
fun signIn(server: BankServer) {
    val app = RuntimeEnvironment.getApplication()
    Utils.setAppContext(app)
    Prefs.init()
    // the REST client's base URL (other tests point it at their own servers) and its cache, as at a fresh start
    Environment.baseUrl = server.baseUrl()
    ResponseCache.clear()
    SessionState.getInstance().setPendingFlag(false)
    VaultManager.getVault(TraditionalVault2::class.java).apply {
        setVaultName("alice")
        create("alice", "key", "1234")
        open("key", "1234")
        putValue(getDefaultProfileKey(), server.openSession(server.users["alice"]))
        putValue(getDefaultProfileSecret(), "secret")
    }
    var signedIn = false
    SessionState.getInstance().addNetworkListener(LoginFlowFragment.launchTimeMillis, object : NetworkEventListener, HandlerCallback {
        override fun onNetworkEvent(msg: Message) {}
        override fun onBegin() {}
        override fun onMessage(message: Message) {}
        override fun onReset() { signedIn = true }
        override fun onEnd() {}
    })
    Robolectric.buildService(LoginService::class.java, Intent().putExtra("username", "alice").putExtra("password", "Passw0rd!"))
        .create().startCommand(0, 1)
    Robolectric.buildService(NetworkService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    waitUntil { signedIn }
}

/** The user's configuration of an FI whose accounts and history come over the REST (Epoxy) API, as the session holds it after sign-in. */
fun useEpoxyConfiguration(server: BankServer) {
    server.userConfiguration = "{\"epoxy\":{\"cbs\":{\"enabled\":true}}," + server.userConfiguration.substring(1)
    SessionState.getInstance().putDataContainer(Gson().fromJson(server.userConfiguration, UserConfigurationDataContainer::class.java))
}

/** Lets the main looper and the network run until the condition holds (ten seconds at most). */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The texts the user sees under a view. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}
