/*
 * Runs the deposit client against an HTTPS BankServer in the same process. Before each test, setUp
 * clears the database and the network queue, empties the shared history, points the model at the
 * server's rdc path, makes the server's socket factory the default, and sets member m1's account
 * info. Network operations go through call, which waits for the queue callback while running the
 * main looper. Offline data is seeded through onDisk, and screens are waited on with idleUntil.
 * The tests cover registration, submission across a rotation, the history list, fetching and
 * deleting a held deposit, a terms error, stored image lookup, history counting and the image
 * error screen.
 */
package com.alvetec.rdcframework.network

import account.AccountInfo
import android.content.res.Configuration
import android.os.Looper
import android.widget.TextView
import app.deposit.viewmodel.DepositHistoryViewModel
import androidx.recyclerview.widget.RecyclerView
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.activities.DepositHistoryActivity
import com.alvetec.rdcframework.activities.DepositSubmitActivity
import com.alvetec.rdcframework.activities.ErrorActivity
import org.robolectric.Robolectric
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alvetec.rdcframework.model.DepositItem
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.model.RDCDatabase
import deposit.DepositEntry
import deposit.TransactionRecord
import executors.AppExecutors
import hostxml.AndroidSaxParserFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import server.BankServer
import server.RdcEndpoints
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection

@RunWith(AndroidJUnit4::class)
class DepositFlowTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own server. It is
     * started in setUp and stopped in tearDown.
     */
    private val server = BankServer()
    /**
     * getInstance returns the same model in every test, which is why setUp resets the parts that
     * tests read from it.
     */
    private val model = DepositModel.getInstance()

    @Before
    fun setUp() {
        AndroidSaxParserFactory.install()
        RDCDatabase.clearInstance()
        NetworkQueue.clearInstance() // the queue a fresh process starts with (an earlier test's last count change was posted to its looper)
        model.getHistory().value = emptyList() // and its empty history (an earlier test's fetch listed a deposit)
        // The base URL ends in "rdc". Other tests build sibling paths by removing that suffix, for
        // example the terms path.
        model.setServerUrl(server.startHttps() + "rdc")
        // Connections that use the default factory can then reach this server's HTTPS port.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory())
        DepositModel.init(ApplicationProvider.getApplicationContext())
        model.getAccountInfoLive().value = AccountInfo().apply {
            requestor = "app"; routing = "123456789"; member = "m1"; account = "1001"; session = "s1"; mac = "0".repeat(32); timestamp = 1L
        }
    }

    @After
    fun tearDown() = server.stop()

    // runs a queue request and waits for its callback, letting the main looper run meanwhile
    private fun call(request: (NetworkQueue.OperationCallback) -> Unit): Exception? {
        val done = CountDownLatch(1)
        var failure: Exception? = null
        request(object : NetworkQueue.OperationCallback {
            override fun onSuccess() = done.countDown()
            override fun onError(error: Exception) { failure = error; done.countDown() }
        })
        // Waits up to 20 seconds in 10 ms slices and idles the main looper between slices so that
        // callbacks posted there can run. It returns null on success and the onError exception
        // otherwise, which is why tests compare the result with null.
        val end = System.currentTimeMillis() + 20000
        while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        shadowOf(Looper.getMainLooper()).idle() // what the request posted before its callback (a fetched history) reaches the model
        // A timeout shows up here as a failed "callback" assertion rather than as a hang.
        assertEquals("callback", 0L, done.count)
        return failure
    }

    private fun onDisk(work: () -> Unit) {
        val done = CountDownLatch(1)
        AppExecutors.getInstance().diskIO().execute { work(); done.countDown() }
        done.await(10, TimeUnit.SECONDS)
    }

    private fun idleUntil(done: () -> Boolean) {
        // Works like the camera test's helper but with a 20-second limit. idle() runs only what is
        // already due and does not move the clock forward.
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun row(list: RecyclerView, index: Int, id: Int): String {
        // A RecyclerView creates child views only when it is laid out, so it is measured and laid
        // out at 1000x2000 before reading. The index counts laid-out children, not adapter
        // positions.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list.getChildAt(index).findViewById<TextView>(id)!!.text.toString()
    }

    @Test
    fun aCheckDepositIsSubmittedAndListedInHistory() {
        // Registers first. The batch test shows that an unregistered deposit is not ready to
        // submit.
        assertEquals(null, call { NetworkQueue.getOrCreateInstance().acceptRegistration(it) })
        assertEquals(DepositModel.RDCRegistrationStatus.REGISTERED, model.getRegistrationStatus())
        // a check captured into the offline store: 120.50, front and back images
        onDisk {
            val db = model.getDatabase()
            db.depositDao().saveDeposit(DepositEntry("m1", 0, null, null, "rent", null))
            db.depositHistoryDao().addItem("m1", 1)
            // The amount 120.50 is the one that later appears as "$120.50" in the history row.
            db.depositHistoryDao().saveCheckDetails("m1", 1, 120.50, 0.0, null, null, null, null, null, "")
            db.depositHistoryDao().saveFrontImages("m1", 1, byteArrayOf(1, 2, 3), byteArrayOf(4), "f1", 1600, 700, "")
            db.depositHistoryDao().saveBackImages("m1", 1, byteArrayOf(5, 6), byteArrayOf(7), "b1", 1600, 700)
        }

        val submitting = Robolectric.buildActivity(DepositSubmitActivity::class.java).setup()
        val submit = submitting.get()
        // The title "Deposit processed" is the signal that the submission opened with the screen
        // has finished.
        idleUntil { submit.title == "Deposit processed" }
        // she turns the phone: the screen keeps its result and the deposit goes to the server once
        submitting.configurationChange(Configuration(submit.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        // configurationChange recreates the activity, so the controller must be asked for the new
        // instance instead of reusing submit.
        idleUntil { submitting.get().title == "Deposit processed" }
        assertEquals("Deposit processed", submitting.get().title)
        val results = submitting.get().findViewById<RecyclerView>(R.id.listDepositSubmit)!!
        assertEquals("Accepted", row(results, 0, R.id.textLabel))
        assertTrue(row(results, 1, R.id.textView).startsWith("Deposit reference #1000"))
        // single() throws if the server holds more than one deposit or item, which is how "once"
        // is checked after the rotation.
        assertTrue(server.rdc.deposits.values.single().items.values.single().back.isNotEmpty())

        // the history screen asks the server for the history and lists the deposit
        val screen = Robolectric.buildActivity(DepositHistoryActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.listDeposits)!!
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals("Accepted #1000", row(list, 0, R.id.textLabel))
        assertEquals("$120.50", row(list, 0, R.id.valueLabel))
        assertEquals("1 item", row(list, 0, R.id.valueSubtitle))
    }

    /** The images a deposit sends are the black-and-white ones it stored for each side. */
    @Test
    fun theStoredBlackAndWhiteImagesAreTheOnesSent() {
        // The array is filled inside the disk executor's lambda and read only after onDisk's latch
        // has released.
        val images = arrayOfNulls<ByteArray>(2)
        onDisk {
            val db = model.getDatabase()
            db.depositDao().saveDeposit(DepositEntry("m1", 0, null, null, null, null))
            db.depositHistoryDao().addItem("m1", 1)
            db.depositHistoryDao().saveFrontImages("m1", 1, byteArrayOf(1, 2, 3), byteArrayOf(4), "f1", 1600, 700, "")
            db.depositHistoryDao().saveBackImages("m1", 1, byteArrayOf(5, 6), byteArrayOf(7), "b1", 1600, 700)
            val item = DepositItem("m1", 1, 0.0, 0.0)
            // FRONTBW and BACKBW must return the first byte array given to saveFrontImages or
            // saveBackImages (1,2,3 and 5,6), not the second.
            images[0] = model.getImageData(item, DepositItem.RDCImageType.FRONTBW)
            images[1] = model.getImageData(item, DepositItem.RDCImageType.BACKBW)
        }
        assertEquals(listOf(listOf<Byte>(1, 2, 3), listOf<Byte>(5, 6)), images.map { it!!.toList() })
    }

    // a deposit of member m1 the server holds for review
    private fun heldDeposit(): Long {
        // The server's map is filled directly, so no submission is needed to have a held deposit
        // with id 1000.
        val held = RdcEndpoints.Deposit().apply { id = 1000; member = "m1"; account = "1001"; status = "Held for Review" }
        server.rdc.deposits[held.id] = held
        return held.id
    }

    @Test
    fun fetchingADepositKeepsItOnTheServer() {
        val id = heldDeposit()
        assertEquals(null, call { NetworkQueue.getOrCreateInstance().fetchDeposit(model.getAccountInfoLive().value!!, id, it) })
        // The key set still being exactly {id} shows that the fetch did not remove the deposit.
        assertEquals(setOf(id), server.rdc.deposits.keys)
    }

    @Test
    fun aHeldDepositDeletedFromHistoryIsDeletedOnTheServer() {
        val id = heldDeposit()
        val record = TransactionRecord("m1").apply { depositId = id }
        assertEquals(null, call { DepositHistoryViewModel().deleteDeposit(model.getAccountInfoLive().value!!, record, it) })
        assertEquals(emptySet<Long>(), server.rdc.deposits.keys)
    }

    @Test
    fun termsTheServerRefusesAreReportedAsAnError() {
        // The reply has status 200 with an Error element, so the failure must come from the body
        // and not from the HTTP status.
        server.route("POST", "/terms/{request}") { BankServer.Reply(200, "text/xml", "<Response><Error>Terms unavailable</Error></Response>") }
        model.setServerUrl(model.getServerUrl().removeSuffix("rdc") + "terms")
        // No registration is stored, so ensureRegistered goes to the terms path routed above.
        model.setRegistration(null)
        // The text of the Error element is expected as the message of the exception passed to
        // onError.
        assertEquals("Terms unavailable", call { NetworkQueue.getOrCreateInstance().ensureRegistered(it) }?.message)
    }

    /** Counting a member's deposit (HistoryDao.countDeposits) leaves its history row in place. */
    @Test
    fun countingADepositKeepsItsHistoryRow() {
        val counts = IntArray(2)
        onDisk {
            val db = model.getDatabase()
            db.depositDao().saveDeposit(DepositEntry("m1", 0, null, null, null, null))
            db.depositItemDao().saveHistory(listOf(TransactionRecord("m1").apply { depositId = 7 }))
            counts[0] = db.depositItemDao().countDeposits("m1", 7)
            // The second count reading 1 again shows that the first count did not delete the row.
            counts[1] = db.depositItemDao().countDeposits("m1", 7)
        }
        assertEquals(listOf(1, 1), counts.toList())
    }

    @Test
    fun anImageErrorIsExplainedOnTheErrorScreen() {
        onDisk {
            val db = model.getDatabase()
            db.depositDao().saveDeposit(DepositEntry("m1", 0, null, null, null, null))
            db.depositHistoryDao().addItem("m1", 1)
            db.depositHistoryDao().saveFrontImages("m1", 1, byteArrayOf(1), byteArrayOf(2), "f1", 1600, 700, "TooDark")
        }
        val screen = Robolectric.buildActivity(ErrorActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.error_recycler_view)!!
        // The adapter being set is the signal that the errors were loaded from the database.
        idleUntil { list.adapter != null }
        assertEquals("FRONT", row(list, 0, R.id.label))
        // The label, title and explanation sit at positions 0, 2 and 3, and "TooDark" is shown as
        // "Too dark".
        assertEquals("Too dark", row(list, 2, R.id.title))
        assertEquals("Retake the photo of the front of the check.", row(list, 3, R.id.textView))
    }
}
