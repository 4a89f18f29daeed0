package navigation

import android.content.Intent
import android.os.Looper
import android.os.Message
import app.auth.keys.getDefaultProfileKey
import app.auth.keys.getDefaultProfileSecret
import app.login.TraditionalVault2
import app.login.VaultManager
import app.model.HandlerCallback
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.activities.fragment.LoginFlowFragment
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.bankinglibrary.services.LoginService
import com.banking.bankinglibrary.services.NetworkService
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

/** The menu router: after sign-in the user's menu comes from the server, and each built destination opens its screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class MenuRouterTest {
    private fun run(service: Intent?, until: () -> Boolean) {
        Robolectric.buildService(Class.forName(service!!.component!!.className).asSubclass(android.app.Service::class.java), service).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun eachMenuItemOpensItsScreen() {
        val server = BankServer().start(8080)
        server.userConfiguration = server.userConfiguration.replace("\"transfer\":{}", "\"p2p\":{\"enabled\":true},\"transfer\":{}")
        try {
            val app = RuntimeEnvironment.getApplication()
            Prefs.init()
            SessionState.getInstance().setPendingFlag(false)
            VaultManager.getVault(TraditionalVault2::class.java).apply {
                setVaultName("alice"); create("alice", "key", "1234"); open("key", "1234")
                putValue(getDefaultProfileKey(), server.openSession(server.users["alice"]))
                putValue(getDefaultProfileSecret(), "secret")
            }
            val events = mutableListOf<String>()
            val listener = object : NetworkEventListener, HandlerCallback {
                override fun onNetworkEvent(msg: Message) { events += "config" }
                override fun onBegin() {}
                override fun onMessage(message: Message) { events += "error ${message.arg1}" }
                override fun onSuspend() { events += "signed in" }
                override fun onEnd() {}
            }
            SessionState.getInstance().addNetworkListener(LoginFlowFragment.launchTimeMillis, listener)
            Robolectric.buildService(LoginService::class.java, Intent().putExtra("username", "alice").putExtra("password", "Passw0rd!")).create().startCommand(0, 1)
            run(shadowOf(app).nextStartedService) { events.isNotEmpty() }
            // the user's configuration, with the menu, as the app loads it after sign-in
            Utils.startNetworkRequest(SecureConfigObj(), listener)
            run(shadowOf(app).nextStartedService) { events.size > 1 }
            assertEquals(listOf("signed in", "config"), events)

            val from = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            val opened = listOf("Accounts", "Transfers", "RDC", "BillPay", "P2P", "Messages", "Settings", "Locations", "More").map { feature ->
                val item = NavigationManager.findItemById(feature)
                NavigationManager.navigate(NavigationRequest.Builder(from).setTargetItem(item).setShouldShowSpeedBump(NavigationManager.hasSpeedBump(item)).build())
                shadowOf(Looper.getMainLooper()).idle()
                "$feature: " + shadowOf(from).nextStartedActivity?.component?.className
            }
            assertEquals(listOf("Accounts: AccountDetailActivity", "Transfers: TransferActivity", "RDC: RDCNoCameraActivity",
                "BillPay: BillPayActivity", "P2P: P2PActivity", "Messages: MessagesActivity", "Settings: SettingsActivity",
                "Locations: LocationActivity", "More: MoreOptionsActivity").map { it.replace(": ", ": com.banking.bankinglibrary.activities.") }, opened)
        } finally {
            server.stop()
        }
    }
}
