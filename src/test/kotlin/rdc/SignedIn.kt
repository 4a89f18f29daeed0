package rdc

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
import com.banking.bankinglibrary.services.LoginService
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BankServer
import java.time.Duration

/** The host for the part's tests: the stand-in server, alice signed in as LoginServiceTest signs in, and the services the screens start run as Android runs them. */
object SignedIn {
    fun start(setup: (BankServer) -> Unit = {}): BankServer {
        val server = BankServer().start(8080)
        setup(server)
        val app = RuntimeEnvironment.getApplication()
        Utils.setAppContext(app)
        Prefs.init()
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
        settle { signedIn }
        check(signedIn) { "sign-in failed" }
        return server
    }

    /** Runs the main looper and the started services until done() holds (ten seconds at most). */
    fun settle(done: () -> Boolean = { false }) {
        val app = RuntimeEnvironment.getApplication()
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                Robolectric.buildService(Class.forName(intent.component!!.className).asSubclass(android.app.Service::class.java), intent)
                    .create().startCommand(0, 1)
            }
            Thread.sleep(20)
        }
    }
}
