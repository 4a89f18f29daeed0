/*
 * Drives sign-in through NetworkService under Robolectric against a BankServer on port 8080. The
 * tests check the message a listener receives, the keys SessionState keeps, the log lines and the
 * error text. Each signIn stores a ClientCredentialInfoObj under its requestId, registers a
 * listener for that id, starts the service with the id as an extra, and then pumps the main looper
 * until a reply arrives or ten seconds pass. The server starts when the test instance is built, so
 * each test has its own. The @After stop sits in runCatching, so an exception from stopping a
 * server a test already stopped is dropped.
 */
package com.banking.bankinglibrary.services

import android.content.Intent
import android.os.Looper
import android.os.Message
import app.session.SessionState
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialSuccessDC
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj
import com.banking.bankinglibrary.utils.NetworkLogger
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import com.di.httpsim.Parser
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BankServer

/** Sign-in over the Volley path: a bean stored in the session, NetworkService, the stand-in server (base_url's port). */
@RunWith(RobolectricTestRunner::class)
class NetworkServiceTest {
    private val server = BankServer().start(8080)

    /**
     * Runs before each test so that Utils holds this test's Robolectric application before
     * Prefs.init() is called.
     */
    @Before
    fun context() {
        Utils.setAppContext(RuntimeEnvironment.getApplication())
        Prefs.init()
    }

    @After
    fun stop() = runCatching { server.stop() }.let {}

    /**
     * Returns a copy of the first message the listener gets. Message.obtain(msg) copies its
     * fields, so arg1 can still be read after the callback returns. If nothing arrives within ten
     * seconds, the closing reply!! throws and the test fails.
     */
    private fun signIn(user: String, password: String): Message {
        val info = ClientCredentialInfoObj().apply { setUserName(user); setPassword(password) }
        var reply: Message? = null
        SessionState.getInstance().putRequestInfo(info, info.requestId)
        SessionState.getInstance().addNetworkListener(info.requestId, object : NetworkEventListener {
            override fun onNetworkEvent(msg: Message) { reply = Message.obtain(msg) }
        })
        // The service is started with only the requestId extra. With an id that putRequestInfo
        // never stored, the service stops itself, as
        // aStartWithNoStoredRequestLetsTheIdleServiceStop checks.
        Robolectric.buildService(NetworkService::class.java, Intent().putExtra("requestId", info.requestId)).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 10_000
        // Idling the main looper runs the callbacks posted to it, and the short sleep leaves the
        // network thread time between passes.
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return reply!!
    }

    @Test
    fun signInReachesTheServerAndTheParsedAnswerTheListener() {
        val reply = signIn("alice", "Passw0rd!")
        assertEquals(2002, reply.arg1)
        val keys = SessionState.getInstance().getDataContainer(ClientCredentialSuccessDC::class.java.name) as ClientCredentialSuccessDC
        assertEquals("alice", server.sessions[keys.consumerKey])
    }

    @Test
    fun theCallAndItsAnswerAreLogged() {
        val lines = java.util.concurrent.CopyOnWriteArrayList<String>()
        NetworkLogger.logger = { lines += it }
        signIn("alice", "Passw0rd!")
        val end = System.currentTimeMillis() + 2_000
        // The response line can be logged after the reply has reached the listener, so this waits
        // up to two more seconds for a line starting with "<-- ".
        while (lines.none { it.startsWith("<-- ") } && System.currentTimeMillis() < end) Thread.sleep(20)
        // Puts the default logger back before the assertion, so later tests do not write into this
        // list.
        NetworkLogger.logger = NetworkLogger.androidLogger
        // Only request and response lines are compared, and as a set, so other log lines and
        // repeated lines do not change the result.
        assertEquals(setOf("--> POST ${server.baseUrl()}v3/fis/01234/identity/oauth/clientCredentials", "<-- 200"),
            lines.filter { it.startsWith("--> ") || it.startsWith("<-- ") }.toSet())
    }

    @Test
    fun wrongPasswordComesBackAsTheServersError() {
        val reply = signIn("alice", "wrong")
        assertEquals(2008, reply.arg1)
        assertEquals("The user name or password is incorrect.", SessionState.getInstance().getErrorContainer(1028).errorMessage)
    }

    @Test
    fun aStartWithNoStoredRequestLetsTheIdleServiceStop() {
        // No request is ever stored under -7. get() returns the service instance so its shadow can
        // report whether it stopped itself.
        val service = Robolectric.buildService(NetworkService::class.java, Intent().putExtra("requestId", -7L)).create().startCommand(0, 1).get()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun withoutTheServerTheCallFailsAsNoNetwork() {
        // The server is stopped before the call, so the connection fails and the listener receives
        // arg1 2007.
        server.stop()
        assertEquals(2007, signIn("alice", "Passw0rd!").arg1)
    }

    @Test
    fun inDemoModeTheSimulatorAnswers() {
        server.stop()
        // Loads the simulator's canned responses from the app's assets with the server already
        // stopped, so only the simulator can answer. overrideFlag is reset in finally, so later
        // tests are not left with it set.
        Parser.getInstance().parse(RuntimeEnvironment.getApplication().assets.open("httpsim-demo-responses.cfg").reader().readText())
        Utils.overrideFlag = true
        try {
            assertEquals(2002, signIn("demo", "any").arg1)
        } finally {
            Utils.overrideFlag = false
        }
        val keys = SessionState.getInstance().getDataContainer(ClientCredentialSuccessDC::class.java.name) as ClientCredentialSuccessDC
        assertEquals("demo-consumer-key", keys.consumerKey)
    }
}
