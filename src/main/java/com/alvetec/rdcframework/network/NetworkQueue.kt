/*
 * Runs the deposit framework's server requests on the shared network executor and keeps count of
 * how many are outstanding. Most requests build an operation Runnable and hand it to
 * executors.networkIO(). For the de-duplicated kinds, removeQueuedOperation first drops one
 * still-waiting runnable of the same class. The counter rises through incrementQueueCount and
 * falls through onOperationFinished or removeQueuedOperation. Its LiveData copy drives
 * runWhenIdle, which holds work such as deposit submission until the count reaches zero. Item
 * updates are recorded in pendingItems so containsItem can report work in flight, and operations
 * can check the server's key against the model's pins with verifyCertificatePin.
 */
package com.alvetec.rdcframework.network

import android.net.http.X509TrustManagerExtensions
import android.util.Base64
import android.util.Log
import account.AccountInfo
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alvetec.rdcframework.model.DepositBatch
import com.alvetec.rdcframework.model.DepositItem
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.network.DepositItemUpdateOperation.RDCDepositItemUpdateOperationType
import executors.AppExecutors
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ThreadPoolExecutor
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

// NetworkQueue
//  Threaded queue for network communication
//
class NetworkQueue private constructor() {
    // AppExecutors
    private val executors = AppExecutors.getInstance()

    // DepositModel
    private val model = DepositModel.getInstance()

    // Queue counter
    private val queueCountLive = MutableLiveData<Int>(0)

    // Trust manager used for certificate pinning
    private var trustExtensions: X509TrustManagerExtensions? = null

    /**
     * Maps an operation id (a random UUID from updateDepositItemNow) to the item it updates, and
     * is read by containsItem. It is only touched under the NetworkQueue class lock. Keys are
     * typed Any, but only UUIDs are put in.
     */
    private val pendingItems = HashMap<Any, DepositItem>()

    /**
     * Plain copy of the outstanding-operation count, set at once by setQueueCount while
     * queueCountLive reaches observers later. getPendingCount reads this field, so back-to-back
     * increments and decrements under the lock build on each other rather than on a posted value
     * that has not landed yet.
     */
    private var queueCount: Int = 0

    // Completion callbacks
    interface FileCallback {
        /**
         * fetchPdf calls both methods on the network executor thread, not the main thread.
         */
        fun onFileReady(file: File?)
        fun onError(error: Exception)
    }

    interface DepositCallback {
        fun onSuccess()
        fun onError(error: Exception)
    }

    /**
     * Subtype that adds no members to DepositCallback.
     */
    interface OperationCallback : DepositCallback

    interface JsonCallback {
        fun onResponse(json: JSONObject)
        fun onError(error: Exception)
    }

    /**
     * queueCountLive already starts at 0; this sets the plain field to match and posts 0 again.
     */
    init {
        setQueueCount(0)
    }

    // Remove item
    fun removePendingItem(guid: UUID) {
        // Same class-wide lock as addPendingItem and containsItem; removing an id that is not
        // present does nothing.
        synchronized(NetworkQueue::class.java) {
            pendingItems.remove(guid)
        }
    }

    // Request setup
    fun requestSetup(callback: DepositCallback?) {
        // Drops one already waiting HistoryAuditQueryOperation before queuing a fresh one, so
        // repeated calls while the executor is busy do not pile up audits.
        val DEBUG = model.isDebug()

        // Remove pending duplicates
        removeQueuedOperation(HistoryAuditQueryOperation::class.java)

        // Request setup
        executors.networkIO().execute(HistoryAuditQueryOperation(callback))
    }

    // Send deposit
    fun sendDepositWhenIdle(deposit: DepositBatch, callback: DepositCallback?) {
        val DEBUG = model.isDebug()

        // Remove pending duplicates
        removeQueuedOperation(DepositSubmitOperation::class.java)

        // The removal above only reaches runnables waiting in the executor; submissions still
        // parked in runWhenIdle are not affected by it.
        val instance = getOrCreateInstance()

        instance.runWhenIdle {
            // isInitialized is read when the queue goes idle, not at call time. An uninitialized
            // deposit is first created through sendDeposit, and SendDepositCallback then queues
            // DepositSubmitOperation on success or passes the error to callback.
            if (!deposit.isInitialized) {
                sendDeposit(deposit, SendDepositCallback(this, deposit, callback))
            } else {
                executors.networkIO().execute(DepositSubmitOperation(deposit, callback))
            }
        }
    }

    // Send deposit retry
    fun sendDepositRetryWhenIdle(deposit: DepositBatch, callback: DepositCallback?) {
        val DEBUG = model.isDebug()

        // Remove pending duplicates
        removeQueuedOperation(DepositRetryOperation::class.java)

        val instance = getOrCreateInstance()

        // Retries wait for idle like submissions do, but they never create the deposit first.
        instance.runWhenIdle { executors.networkIO().execute(DepositRetryOperation(deposit, callback)) }
    }

    // Send deposit
    fun sendDeposit(deposit: DepositBatch?, callback: DepositCallback?) {
        // Both sendDepositWhenIdle and updateDepositItemNow reach here when a deposit is not yet
        // initialized. A second call replaces a DepositSendOperation still waiting in the
        // executor, but not one already running.
        val DEBUG = model.isDebug()

        // Remove pending duplicates
        removeQueuedOperation(DepositSendOperation::class.java)

        // Request new deposit
        executors.networkIO().execute(DepositSendOperation(deposit, callback))
    }

    // Send deposit item
    fun sendDepositItem(deposit: DepositBatch?, item: DepositItem?, callback: DepositCallback?) {
        // item must be non-null: the !! below throws NullPointerException on the caller's thread
        // before anything is queued. deposit may be null and is passed on as is.
        val DEBUG = model.isDebug()

        // Execute update
        executors.networkIO().execute(DepositItemSendOperation(deposit, item!!, callback))
    }

    // Update deposit item
    fun updateDepositItem(
        deposit: DepositBatch,
        item: DepositItem,
        updateType: RDCDepositItemUpdateOperationType,
        callback: DepositCallback?
    ) {
        val DEBUG = model.isDebug()

        // Check the update type
        when (updateType) {
            // BACKIMAGEONLY and AMOUNTONLY wait until the pending count reaches zero; every other
            // type goes straight to updateDepositItemNow.
            RDCDepositItemUpdateOperationType.BACKIMAGEONLY,
            RDCDepositItemUpdateOperationType.AMOUNTONLY -> // Defer the update until the queue is idle
                getOrCreateInstance().runWhenIdle {
                    updateDepositItemNow(
                        deposit,
                        item,
                        updateType,
                        callback
                    )
                }

            else -> // Send update now
                updateDepositItemNow(deposit, item, updateType, callback)
        }
    }

    // Update deposit item
    fun updateDepositItemNow(
        deposit: DepositBatch,
        item: DepositItem,
        updateType: RDCDepositItemUpdateOperationType,
        callback: DepositCallback?
    ) {
        val DEBUG = model.isDebug()

        if (DEBUG) String.format(
            "NetworkQueue: sendDepositItemUpdateExec %s item #%d",
            updateType.toString(),
            item.getItemId()
        )

        // Add item to pending
        val operationId = UUID.randomUUID()

        try {
            // The item is registered before the deposit check, so containsItem reports it as in
            // flight while the deposit is still being created. The same operationId is handed to
            // DepositItemUpdateOperation.
            addPendingItem(operationId, item)

            // Create deposit
            if (!deposit.isInitialized) {
                // Run the update once the deposit has been sent
                val cb = object : DepositCallback {
                    // Runs after the deposit send succeeds; only then is the update queued,
                    // carrying the caller's callback.
                    override fun onSuccess() {
                        // Execute update
                        executors.networkIO().execute(
                            DepositItemUpdateOperation(
                                deposit, item, updateType, operationId, callback
                            )
                        )
                    }

                    // The deposit could not be created. The item leaves the pending map, the
                    // images the update covered are flagged, and the update is stored through the
                    // model. The caller's callback gets no call on this path.
                    override fun onError(error: Exception) {
                        // Remove item from pending
                        removePendingItem(operationId)

                        // Mark the affected images with a connection error
                        when (updateType) {
                            RDCDepositItemUpdateOperationType.FRONTIMAGEONLY -> item.setFrontImageError("ConnectionError")
                            RDCDepositItemUpdateOperationType.BACKIMAGEONLY -> item.setBackImageError("ConnectionError")
                            // AMOUNTONLY and ALL both flag the front and the back image.
                            RDCDepositItemUpdateOperationType.AMOUNTONLY, RDCDepositItemUpdateOperationType.ALL -> {
                                item.setFrontImageError("ConnectionError")
                                item.setBackImageError("ConnectionError")
                            }
                        }

                        // Save pending update
                        model.savePendingUpdate(item, updateType)
                    }
                }
                // Goes through sendDeposit, so it replaces one DepositSendOperation still waiting
                // in the executor.
                sendDeposit(deposit, cb)
            } else {
                // Execute update
                executors.networkIO().execute(
                    DepositItemUpdateOperation(deposit, item, updateType, operationId, callback)
                )
            }
        } catch (e: Exception) {
            // Exceptions raised while queuing are printed and are not passed to callback.
            e.printStackTrace()
        }
    }

    // Update deposit status
    fun sendDepositStatus(depositId: Long, depositStatus: String?, callback: JsonCallback?) {
        // depositStatus must be non-null; the !! below throws before anything is queued.
        val DEBUG = model.isDebug()

        // Send deposit status
        executors.networkIO()
            .execute(DepositStatusOperation(depositId, depositStatus!!, callback))
    }

    // Submit, as the screens ask for it
    fun submitDeposit(deposit: DepositBatch, callback: DepositCallback?) = sendDepositWhenIdle(deposit, callback)

    // Delete a deposit on the server
    fun sendDepositDelete(deposit: DepositBatch, callback: DepositCallback?) {
        // No duplicate removal here, unlike the send and submit paths. This passes null as the
        // item, where sendDepositItemDelete passes the item.
        executors.networkIO().execute(DepositDeleteOperation(deposit, null, callback))
    }

    // Delete one item of a deposit on the server
    fun sendDepositItemDelete(deposit: DepositBatch?, item: DepositItem, callback: DepositCallback?) {
        executors.networkIO().execute(DepositDeleteOperation(deposit, item, callback))
    }

    // Deposit history, as the screens ask for it
    fun fetchHistory(callback: DepositCallback?) = requestSetup(callback)

    /**
     * Delegates to requestSetup, which queues a HistoryAuditQueryOperation built only from the
     * callback.
     */
    fun fetchDeposit(account: AccountInfo, depositId: Long, callback: DepositCallback?) =
        requestSetup(callback)

    // Held for review delete
    fun requestAccountDetails(account: AccountInfo, depositId: Long, callback: DepositCallback?) {
        // Queues HeldForReviewDeleteOperation with the account and deposit id; nothing of that
        // type is removed from the queue first.
        val DEBUG = model.isDebug()

        // Execute request
        executors.networkIO().execute(HeldForReviewDeleteOperation(account, depositId, callback))
    }

    // Request accept registration
    fun acceptRegistration(callback: DepositCallback?) {
        val DEBUG = model.isDebug()

        // Remove pending duplicate requests
        removeQueuedOperation(RegistrationAcceptOperation::class.java)

        // Request registration
        executors.networkIO().execute(RegistrationAcceptOperation(callback))
    }

    // Request registration
    fun ensureRegistered(callback: DepositCallback) {
        val DEBUG = model.isDebug()

        // Remove pending duplicates
        removeQueuedOperation(RegistrationGetEuaOperation::class.java)

        // Ensure registered
        if ( model.getRegistrationStatus() == DepositModel.RDCRegistrationStatus.REGISTERED &&
            model.getRegistration() != null
        ) {
            // Already registered with a stored registration: onSuccess runs synchronously on the
            // caller's thread and nothing is queued. The duplicate removal above still runs on
            // this path.
            callback.onSuccess()
        } else {
            executors.networkIO().execute(RegistrationGetEuaOperation(callback))
        }
    }

    // Request registration
    fun requestRegistration(callback: DepositCallback?) {
        val DEBUG = model.isDebug()

        // Remove pending duplicates
        removeQueuedOperation(RegistrationQueryOperation::class.java)

        // Request registration
        executors.networkIO().execute(RegistrationQueryOperation(callback))
    }

    /**
     * Sets the field at once and posts to LiveData, which delivers later on the main thread.
     * Several posts before delivery reach observers only as the last value. Callers other than
     * init hold the class lock.
     */
    fun setQueueCount(value: Int) {
        queueCount = value
        queueCountLive.postValue(value)
    }

    // Add item
    fun addPendingItem(guid: UUID, item: DepositItem) {
        // Same lock as removePendingItem; putting an existing id replaces its item.
        synchronized(NetworkQueue::class.java) {
            // Add item
            pendingItems.put(guid, item)
        }
    }

    // Remove queued operations of given type
    fun removeQueuedOperation(runnableClass: Class<out Runnable?>) {
        // Scans the network executor's waiting queue for the first runnable whose class is exactly
        // runnableClass (subclasses and lambdas never match) and removes it. It returns right
        // after one removal, so iteration never continues over the changed queue. The count drops
        // by one because a removed operation never reaches its finally block; for
        // RegistrationAcceptOperation, that block is what balances the increment made in its
        // constructor. Running operations are not touched, and networkIO must be a
        // ThreadPoolExecutor or the cast throws.
        synchronized(NetworkQueue::class.java) {
            // Remove pending requests
            val executor = executors.networkIO() as ThreadPoolExecutor
            val itr = executor.queue.iterator()
            while (itr.hasNext()) {
                val operationRunnable = itr.next()
                if (operationRunnable.javaClass == runnableClass) {
                    val DEBUG = model.isDebug()

                    // Remove pending operation
                    executor.queue.remove(operationRunnable)

                    // Update queue count
                    setQueueCount(getPendingCount() - 1)
                    return@synchronized
                }
            }
        }
    }

    // Schedule cleanup
    fun scheduleCacheCleanup() {
        // Cleanup cached PDFs later
        executors.diskIO().execute(ScheduleDeleteCachedPdfs(this))
    }

    // Operation complete
    fun onOperationFinished() {
        // Matches incrementQueueCount; RegistrationAcceptOperation calls this from its finally
        // block.
        synchronized(NetworkQueue::class.java) {
            // Update queue count
            setQueueCount(getPendingCount() - 1)
        }
    }

    // Queue operation when idle
    fun runWhenIdle(callback: Runnable) {
        // AppExecutors
        AppExecutors.getInstance().mainThread()
            .execute {
                // observeForever must be called on the main thread, hence the hop. LiveData hands
                // its current value to a new observer, so with the count already at 0 the callback
                // runs straight away. Each call adds its own observer, and all of them fire when
                // the count next reads 0.
                synchronized(NetworkQueue::class.java) {
                    // Execute operation
                    queueCountLive.observeForever(IdleObserver(this@NetworkQueue, callback))
                }
            }
    }

    // Download PDF from URL
    fun fetchPdf(strURL: String, callback: FileCallback) {
        val DEBUG = model.isDebug()
        if (DEBUG) String.format("NetworkQueue: getPDF %s", strURL)

        executors.networkIO().execute {
            try {
                val buffer = ByteArray(65536)
                val context = model.getContext()

                // File name is the last path segment of the URL
                val parts = Regex("/").split(strURL, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                val fileName = if (parts.isNotEmpty()) parts[parts.size - 1] else "RDC_REPORT.pdf"

                // PDF folder
                val filesDir = context!!.filesDir
                // Same folder that ScheduleDeleteCachedPdfs later clears.
                val pdfDir = File(filesDir, "pdf")
                if (!pdfDir.exists()) {
                    pdfDir.mkdir()
                }
                // An existing file of the same name is overwritten, since FileOutputStream
                // truncates it.
                val file = File(pdfDir, fileName)

                // Download the file
                val connection = URL(strURL).openConnection()
                val inputStream = connection.getInputStream()
                val input = BufferedInputStream(inputStream)
                val output = BufferedOutputStream(FileOutputStream(file))
                while (true) {
                    val read = input.read(buffer)
                    // read returns -1 at end of stream; 0 is treated as the end too.
                    if (read <= 0) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                inputStream.close()
                output.close()
                // Both callbacks run on the network executor thread.
                callback.onFileReady(file)
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onError(e)
            }
        }
    }

    fun getPendingCount(): Int {
        return queueCount
    }

    /**
     * Minutes east of UTC, including daylight saving in force now. UTC+2 gives 7,200,000 ms / 1000
     * / 60 = 120, and UTC−5 gives −300.
     */
    val timeZoneOffset: Int
        // Get time zone offset
        get() = TimeZone.getDefault().getOffset(Date().time) / 1000 / 60

    // Operation queued
    fun incrementQueueCount() {
        // Each operation's constructor calls this, as RegistrationAcceptOperation shows. The count
        // therefore covers operations waiting in the executor, not only running ones.
        synchronized(NetworkQueue::class.java) {
            // Update queue count
            setQueueCount(getPendingCount() + 1)
        }
    }

    // Check HTTPS connection
    fun verifyCertificatePin(connection: HttpsURLConnection): Boolean {
        // Returns true when there are no pins or the pinning expiry date has passed. Otherwise it
        // returns true only if a key in the validated chain hashes to a stored pin. Any exception
        // ends in false, including a failed chain validation, a non-X509 peer certificate, or
        // trustExtensions being null.
        try {
            // Check disabled state
            if (model.getCertificatePins().isEmpty()) {
                return true
            } else if (model.getPinningExpiry() != null) {
                // Check disabled date
                val currentDate = Date()
                if (model.getPinningExpiry()!!.before(currentDate)) {
                    Log.w(
                        "RDCFramework", String.format(
                            "Certificate validation: pinning check DISABLED due to expiry %s",
                            model.getPinningExpiry().toString()
                        )
                    )
                    return true
                }
            }

            // Get the peer certificates
            val hostname = connection.url.host
            val md = MessageDigest.getInstance("SHA-256")
            val serverCertificates = connection.serverCertificates
            val responseCertificates: Array<X509Certificate> =
                Arrays.copyOf(
                    serverCertificates,
                    serverCertificates.size,
                    Array<X509Certificate>::class.java
                )
            // Validates the peer chain against the system CA store for this host and returns the
            // chain the platform built. An untrusted chain throws here.
            val keychain =
                trustExtensions!!.checkServerTrusted(responseCertificates, "RSA", hostname)
            for (cert in keychain) {
                // Compute the SHA-256 hash for each certificate public key
                val encCertInfo = cert.publicKey.encoded
                // Hashes the encoded public key rather than the whole certificate, so a pin still
                // matches a renewed certificate that keeps the same key.
                md.update(encCertInfo, 0, encCertInfo.size)
                // digest() resets md, so each certificate in the loop is hashed on its own.
                val pin = Base64.encodeToString(md.digest(), Base64.NO_WRAP)

                // Check the list of pinned fingerprints
                if (model.getCertificatePins().contains(pin)) {
                    val DEBUG = model.isDebug()
                    if (DEBUG) String.format("NetworkQueue certificate pinning Ok %s", hostname)
                    return true
                }
            }
            String.format("NetworkQueue certificate pinning violation %s", hostname)
            // No key in the chain matched a pin.
            return false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    // Check if item is already submitted
    fun containsItem(item: DepositItem): Boolean {
        // Compares item ids, not object identity, so a different DepositItem object for the same
        // item counts as pending.
        synchronized(NetworkQueue::class.java) {
            for (itemEntry in pendingItems.values) {
                if (itemEntry.getItemId() == item.getItemId()) {
                    return true
                }
            }
        }
        return false
    }

    // Send deposit helper class
    class SendDepositCallback(
        private val queue: NetworkQueue,
        private val deposit: DepositBatch,
        private val callback: DepositCallback?
    ) :
        DepositCallback {
        /**
         * Used by sendDepositWhenIdle: once DepositSendOperation has created the deposit, the real
         * submit is queued with the caller's callback, which so hears only the submit's outcome.
         */
        override fun onSuccess() {
            // Send complete deposit
            queue.executors.networkIO().execute(DepositSubmitOperation(deposit, callback))
        }

        override fun onError(error: Exception) {
            // The deposit was not created, so the submit fails with its error
            callback?.onError(error)
        }
    }

    // Runs the callback once the queue is idle
    class IdleObserver(private val queue: NetworkQueue, private val callback: Runnable) :
        Observer<Int> {
        /**
         * Removes itself before running the callback, so the callback fires once even if later
         * changes also read zero.
         */
        override fun onChanged(pendingCount: Int) {
            // Check for idle
            if (pendingCount <= 0) {
                queue.queueCountLive.removeObserver(this)

                // Callback
                callback.run()
            }
        }
    }

    companion object {
        /**
         * Written only under the NetworkQueue class lock; peekInstance reads it without the lock.
         */
        private var instance: NetworkQueue? = null

        fun getInstance(): NetworkQueue = getOrCreateInstance()

        /**
         * Returns null after clearInstance until the next getOrCreateInstance, so an operation
         * finishing across a reset skips its decrement instead of creating a new queue.
         */
        fun peekInstance(): NetworkQueue? {
            return instance
        }

        fun getOrCreateInstance(): NetworkQueue {
            // Pins are read only at creation. The trust wrapper is built only if the model already
            // holds pins then; otherwise trustExtensions stays null.
            synchronized(NetworkQueue::class.java) {
                // Create instance
                if (instance == null) {
                    // Create new instance
                    instance = NetworkQueue()

                    // Get the model
                    val model = DepositModel.getInstance()

                    // Check the certificate pinned list
                    if (model.getCertificatePins().size > 0) {
                        try {
                            // Default certificate authority manager
                            val tmf = TrustManagerFactory.getInstance(
                                TrustManagerFactory.getDefaultAlgorithm()
                            )
                            // A null KeyStore initialises the factory with the platform's default
                            // CA store; the first X509TrustManager found is wrapped.
                            tmf.init(null as KeyStore?)

                            // Setup manager helper
                            for (tm in tmf.trustManagers) {
                                // Get the base X509TrustManager
                                if (tm is X509TrustManager) {
                                    // Create trust extensions
                                    instance!!.trustExtensions =
                                        X509TrustManagerExtensions(tm)
                                    break
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Return instance
                return instance!!
            }
        }

        fun clearInstance() {
            // The next getOrCreateInstance builds a fresh queue with count 0 and an empty pending
            // map; runnables already in the executors are unaffected.
            synchronized(NetworkQueue::class.java) { instance = null }
        }

        // Cleanup cached PDFs
        internal class ScheduleDeleteCachedPdfs(private val queue: NetworkQueue) :
            Runnable {
            override fun run() {
                // Delete file
                try {
                    // Application context
                    val context = queue.model.getContext()

                    // Lists the pdf folder that fetchPdf downloads to. Any name containing ".PDF"
                    // in any case is deleted, e.g. "a.pdf.tmp".
                    val pdfDir = File(context!!.filesDir, "pdf")
                    // list() returns null if the folder is missing or unreadable, and then there
                    // is nothing to delete.
                    val files = pdfDir.list() ?: return
                    for (strFile in files) {
                        val strFileUpper = strFile.uppercase(Locale.getDefault())

                        // Delete PDF
                        if (strFileUpper.contains(".PDF")) {
                            File(pdfDir, strFile).delete()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
