package com.alvetec.rdcframework.network

import account.AccountInfo
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.activities.DepositHistoryActivity
import org.robolectric.Robolectric
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alvetec.rdcframework.model.DepositBatch
import com.alvetec.rdcframework.model.DepositItem
import com.alvetec.rdcframework.model.DepositModel
import deposit.DepositEntry
import executors.AppExecutors
import hostxml.AndroidSaxParserFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import rdcserver.RdcServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection

@RunWith(AndroidJUnit4::class)
class DepositFlowTest {
    private val server = RdcServer()
    private val model = DepositModel.getInstance()

    @Before
    fun setUp() {
        AndroidSaxParserFactory.install()
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory(server.start().also { model.setServerUrl(it) }))
        DepositModel.init(ApplicationProvider.getApplicationContext())
        model.getAccountInfoLive().value = AccountInfo().apply {
            requestor = "app"; routing = "123456789"; member = "m1"; account = "1001"; session = "s1"; mac = "0".repeat(32); timestamp = 1L
        }
    }

    @After
    fun tearDown() = server.stop()

    // runs a queue request and waits for its callback, letting the main looper run meanwhile
    private fun call(request: (NetworkQueue.DepositCallback) -> Unit): Exception? {
        val done = CountDownLatch(1)
        var failure: Exception? = null
        request(object : NetworkQueue.DepositCallback {
            override fun onSuccess() = done.countDown()
            override fun onError(error: Exception) { failure = error; done.countDown() }
        })
        val end = System.currentTimeMillis() + 20000
        while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertEquals("callback", 0L, done.count)
        return failure
    }

    private fun onDisk(work: () -> Unit) {
        val done = CountDownLatch(1)
        AppExecutors.getInstance().diskIO().execute { work(); done.countDown() }
        done.await(10, TimeUnit.SECONDS)
    }

    private fun batch(amount: Double) = DepositBatch().apply {
        session = DepositEntry("m1", 0, null, null, "rent", null)
        items = listOf(DepositItem("m1", 1, amount, 0.0).apply { frontHash = "f1"; backHash = "b1" })
    }

    @Test
    fun aCheckDepositIsAcceptedAndListedInHistory() {
        val queue = NetworkQueue.getOrCreateInstance()
        assertEquals(null, call { queue.acceptRegistration(it) })
        assertEquals(DepositModel.RDCRegistrationStatus.REGISTERED, model.getRegistrationStatus())
        onDisk {
            val db = model.getDatabase()
            db.depositDao().saveDeposit(DepositEntry("m1", 0, null, null, "rent", null))
            db.depositHistoryDao().addItem("m1", 1)
            db.depositHistoryDao().saveFrontImageData("m1", 1, byteArrayOf(1, 2, 3), byteArrayOf(4))
            db.depositHistoryDao().saveBackImageData("m1", 1, byteArrayOf(5, 6), byteArrayOf(7))
        }
        assertEquals(null, call { queue.sendDepositWhenIdle(batch(120.50), it) })
        assertTrue(server.deposits.values.single().items.values.single().back.isNotEmpty())

        // the history screen asks the server for the history and lists the deposit
        val screen = Robolectric.buildActivity(DepositHistoryActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.listDeposits)!!
        val end = System.currentTimeMillis() + 20000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(0)
        assertEquals("Accepted #1000", row.findViewById<TextView>(R.id.textLabel)!!.text.toString())
        assertEquals("$120.50", row.findViewById<TextView>(R.id.valueLabel)!!.text.toString())
        assertEquals("1 item", row.findViewById<TextView>(R.id.valueSubtitle)!!.text.toString())
    }
}
