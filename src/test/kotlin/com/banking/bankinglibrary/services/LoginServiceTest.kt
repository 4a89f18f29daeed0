package com.banking.bankinglibrary.services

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
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BankServer

/** The login chain's access-token step: LoginService signs with the keys the client sign-in left in the vault. */
@RunWith(RobolectricTestRunner::class)
class LoginServiceTest {
    @Test
    fun theServerIssuesTheAccessTokenAndTheLoginScreenIsTold() {
        val server = BankServer().start(8080)
        try {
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
            val events = mutableListOf<String>()
            SessionState.getInstance().addNetworkListener(LoginFlowFragment.launchTimeMillis, object : NetworkEventListener, HandlerCallback {
                override fun onNetworkEvent(msg: Message) {}
                override fun onBegin() {}
                override fun onMessage(message: Message) { events += "error ${message.arg1}" }
                override fun onSuspend() { events += "signed in" }
                override fun onEnd() {}
            })
            Robolectric.buildService(LoginService::class.java, Intent().putExtra("username", "alice").putExtra("password", "Passw0rd!"))
                .create().startCommand(0, 1)
            Robolectric.buildService(NetworkService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            val end = System.currentTimeMillis() + 10_000
            while (events.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertEquals(listOf("signed in"), events)
            assertEquals(2, server.sessions.values.count { it == "alice" })
        } finally {
            server.stop()
        }
    }
}
