package transfers

import android.content.Intent
import android.os.Looper
import android.os.Message
import app.auth.keys.getDefaultProfileKey
import app.auth.keys.getDefaultProfileSecret
import app.login.TraditionalVault2
import app.login.VaultManager
import app.model.HandlerCallback
import app.session.SessionState
import com.banking.bankinglibrary.activities.fragment.LoginFlowFragment
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.bankinglibrary.services.LoginService
import com.banking.bankinglibrary.services.NetworkService
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BankServer

/** Signs alice in as LoginServiceTest does and loads her accounts; settle() runs the services the screens start. */
object SignedIn {
    fun signIn(server: BankServer) {
        val app = RuntimeEnvironment.getApplication()
        Utils.setAppContext(app)
        Prefs.init()
        SessionState.getInstance().setPendingFlag(false)
        VaultManager.getVault(TraditionalVault2::class.java).apply {
            setVaultName("alice"); create("alice", "key", "1234"); open("key", "1234")
            putValue(getDefaultProfileKey(), server.openSession(server.users["alice"]))
            putValue(getDefaultProfileSecret(), "secret")
        }
        var done = false
        SessionState.getInstance().addNetworkListener(LoginFlowFragment.launchTimeMillis, object : NetworkEventListener, HandlerCallback {
            override fun onNetworkEvent(msg: Message) {}
            override fun onBegin() {}
            override fun onMessage(message: Message) { done = true }
            override fun onReset() { done = true }
            override fun onEnd() {}
        })
        Robolectric.buildService(LoginService::class.java, Intent().putExtra("username", "alice").putExtra("password", "Passw0rd!")).create().startCommand(0, 1)
        settle { done }
        // the home page hands on the user's business locations (none for a personal user)
        SessionState.getInstance().setTinAccounts(com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer(emptyList()))
        SessionState.getInstance().setSelectedAccountGuid(server.users["alice"]!!.fiCustomerId)
        request(AccountDetailsInfoObj().apply { setFIID("DI1234"); setFICustomerId(server.users["alice"]!!.fiCustomerId) })
        request(SecureConfigObj())
    }

    /** Sends the request through NetworkService, as the screens do, and waits for its answer. */
    fun request(info: BaseInfoObj) {
        val app = RuntimeEnvironment.getApplication()
        var answered = false
        SessionState.getInstance().putRequestInfo(info, info.requestId)
        SessionState.getInstance().addNetworkListener(info.requestId, NetworkEventListener { answered = true })
        app.startService(Intent(app, NetworkService::class.java).putExtra("requestId", info.requestId))
        settle { answered }
    }

    /** Runs the main looper and the services started meanwhile until the condition holds (ms at most). */
    fun settle(ms: Long = 10_000, until: () -> Boolean = { false }) {
        val app = RuntimeEnvironment.getApplication()
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                Robolectric.buildService(Class.forName(intent.component!!.className).asSubclass(android.app.Service::class.java), intent).create().startCommand(0, 1)
            }
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts a view tree shows. */
    fun texts(view: android.view.View): List<String> = when {
        view.visibility != android.view.View.VISIBLE -> emptyList()
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is android.widget.TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
