package messages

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
import com.banking.bankinglibrary.services.NetworkService
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.SessionTimer
import com.banking.bankinglibrary.utils.Utils
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BankServer
import java.time.Duration

/** Signs alice in against [server] through LoginService (as the login screen does) and selects her customer. */
fun signIn(server: BankServer) {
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
    Robolectric.buildService(NetworkService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    idleUntil { signedIn }
    assertTrue(signedIn)
    SessionState.getInstance().setSelectedAccountGuid(server.users["alice"]!!.fiCustomerId)
    SessionTimer.getInstance().resume() // the user's taps on the login screen keep the session timer going
}

fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}
