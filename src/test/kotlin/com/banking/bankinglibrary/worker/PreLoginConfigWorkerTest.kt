/*
 * Runs PreLoginConfigWorker through a real WorkManager and completes the chain by hand.
 * Robolectric only records the service start the worker asks for, so the test builds
 * NetworkService from that recorded intent itself. The reply is awaited on a listener registered
 * under AppConstants.launchTimeMillis. Afterwards the test checks that ConfigManager has a
 * timestamp and that ConfigLoader holds the server's demo user-id pattern.
 */
package com.banking.bankinglibrary.worker

import android.content.Intent
import android.os.Looper
import android.os.Message
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.model.MessageConsumer
import app.session.SessionState
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.JSON.fiConfiguration.DemoConfiguration
import com.banking.bankinglibrary.services.NetworkService
import com.banking.bankinglibrary.utils.AppConstants
import com.banking.bankinglibrary.utils.ConfigManager
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import config.ConfigLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BankServer

/** The pre-login configuration as the splash screen asks for it: the worker, NetworkService, the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PreLoginConfigWorkerTest {
    @Test
    fun theSplashScreenGetsTheServersConfiguration() {
        val server = BankServer().start(8080)
        try {
            val app = RuntimeEnvironment.getApplication()
            Utils.setAppContext(app)
            Prefs.init()
            var reply: Message? = null
            // The listener implements both interfaces, but only onReceive records anything, so the
            // reply is expected through MessageConsumer rather than onNetworkEvent.
            SessionState.getInstance().addNetworkListener(AppConstants.launchTimeMillis, object : NetworkEventListener, MessageConsumer {
                override fun onNetworkEvent(msg: Message) {}
                override fun onReceive(message: Message) { reply = Message.obtain(message) }
            })
            // A WorkManager an earlier test's application started stays in this sandbox; this one runs for this application.
            listOf("sDefaultInstance", "sDelegatedInstance").forEach { WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
            // The configuration names the app's package as the default process, so WorkManager
            // treats this application's process as its main one.
            WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build())
            WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.Builder(PreLoginConfigWorker::class.java).build())
            var started: Intent? = null
            val end = System.currentTimeMillis() + 10_000
            while (reply == null && System.currentTimeMillis() < end) {
                // The started-service intent is taken only once. Later passes just idle the looper
                // until the reply lands or ten seconds pass.
                if (started == null) started = shadowOf(app).nextStartedService?.also {
                    Robolectric.buildService(NetworkService::class.java, it).create().startCommand(0, 1)
                }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // If no reply came in time, reply!! throws. The two checks that follow read what
            // handling the reply stored.
            assertEquals(2002, reply!!.arg1)
            assertTrue(ConfigManager.hasLastTimestamp())
            assertEquals("^demo$", ConfigLoader.get(DemoConfiguration::class.java).userIdPattern)
        } finally {
            server.stop()
        }
    }
}
