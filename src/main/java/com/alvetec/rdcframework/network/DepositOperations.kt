package com.alvetec.rdcframework.network

import com.alvetec.rdcframework.model.DepositBatch
import com.alvetec.rdcframework.model.DepositItem
import com.alvetec.rdcframework.model.DepositModel
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

// DepositOperation
//  One form post to the RDC server, counted on the NetworkQueue like the registration operations
//
abstract class DepositOperation(protected val callback: NetworkQueue.DepositCallback?) : Runnable {
    protected val model: DepositModel = DepositModel.getInstance()

    init {
        NetworkQueue.getOrCreateInstance().incrementQueueCount()
    }

    protected abstract fun perform()

    protected open fun finished() {}

    override fun run() {
        try {
            perform()
            callback?.onSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onError(e)
        } finally {
            finished()
            NetworkQueue.peekInstance()?.onOperationFinished()
        }
    }

    // Posts the account fields, the given fields and images; a reply with an Error fails
    protected fun post(settingKey: String, fields: Map<String, String?>, images: Map<String, ByteArray?> = emptyMap()): ResponseReader {
        val account = model.getAccountInfoLive().value
        if (account == null || !account.isValid) throw Exception("Invalid state")
        val boundary = FormWriter.newBoundary()
        val connection = FormWriter.openConnection(URL(String.format("%s/%s", model.getServerUrl(), model.getSetting(settingKey))))
        connection.setRequestProperty("Content-Type", FormWriter.contentType(boundary))
        val writer = FormWriter(connection.outputStream, boundary)
        writer.writeField("requestor", account.requestor)
        writer.writeField("session", account.session)
        writer.writeField("timestamp", account.timestamp.toString())
        writer.writeField("routing", account.routing)
        writer.writeField("member", account.member)
        writer.writeField("account", account.account)
        writer.writeField("MAC", account.mac)
        writer.writeField("mode", if (model.isTestMode()) "test" else "prod")
        for ((name, value) in fields) writer.writeField(name, value)
        for ((name, data) in images) if (data != null) writer.writeFile(name, "$name.jpg", "image/jpeg", data)
        writer.finish()
        connection.connect()
        try {
            if (!NetworkQueue.getOrCreateInstance().verifyCertificatePin(connection as HttpsURLConnection)) {
                throw Exception("Certificate pinning error")
            }
            val reader = ResponseReader()
            connection.inputStream.use { reader.read(it) }
            reader.errorMessage()?.let { throw Exception(it) }
            return reader
        } finally {
            (connection as? HttpURLConnection)?.disconnect()
        }
    }

    protected fun itemFields(deposit: DepositBatch?, item: DepositItem, front: Boolean, back: Boolean, amount: Boolean): ResponseReader {
        val fields = linkedMapOf<String, String?>(
            "depositId" to (deposit?.sessionId ?: 0L).toString(),
            "itemId" to item.itemId.toString()
        )
        val images = linkedMapOf<String, ByteArray?>()
        if (amount) fields["amount"] = String.format(java.util.Locale.US, "%.2f", item.amount)
        if (front) {
            fields["frontHash"] = item.frontHash
            images["imageFront"] = model.getImageData(item, DepositItem.RDCImageType.FRONTBW)
        }
        if (back) {
            fields["backHash"] = item.backHash
            images["imageBack"] = model.getImageData(item, DepositItem.RDCImageType.BACKBW)
        }
        return post("RDC_SETTING_URL_DEPOSIT_ITEM", fields, images)
    }
}

// Opens a deposit on the server and keeps its id; a batch that already holds one keeps it (the flag that all batches share
// is cleared when the deposit screen reads a batch of the store from before the id was kept)
class DepositSendOperation(private val deposit: DepositBatch?, callback: NetworkQueue.DepositCallback?) :
    DepositOperation(callback) {
    override fun perform() {
        if (deposit?.sessionId ?: 0L == 0L) {
            val reply = post("RDC_SETTING_URL_DEPOSIT_SEND", mapOf("memo" to deposit?.session?.memo))
            val depositId = reply.value("Deposit_ID")?.toLong() ?: throw Exception("No deposit id")
            deposit?.setSessionId(depositId)
            // the offline store keeps the id, so each batch read from it later carries it (one deposit on the server, not one per update)
            deposit?.session?.let { model.getDatabase().depositDao().updateDeposit(it) }
        }
        deposit?.isInitialized = true
    }
}

// Sends one item with its amount and both images
class DepositItemSendOperation(private val deposit: DepositBatch?, private val item: DepositItem, callback: NetworkQueue.DepositCallback?) :
    DepositOperation(callback) {
    override fun perform() {
        itemFields(deposit, item, front = true, back = true, amount = true)
    }
}

// Sends every item, then submits the deposit
open class DepositSubmitOperation(protected val deposit: DepositBatch, callback: NetworkQueue.DepositCallback?) :
    DepositOperation(callback) {
    override fun perform() {
        for (item in deposit.items ?: emptyList()) {
            itemFields(deposit, item, front = true, back = true, amount = true)
        }
        val reply = post("RDC_SETTING_URL_DEPOSIT_SUBMIT", mapOf(
            "depositId" to deposit.sessionId.toString(),
            "items" to deposit.itemCount.toString(),
            "amount" to String.format(java.util.Locale.US, "%.2f", deposit.totalAmount)
        ))
        model.setReferenceNumber(reply.value("Deposit_ID")?.toLong() ?: 0L)
        model.setDisposition(reply.value("Deposit_Status"))
        model.setReferenceNote(reply.value("Reference_Note"))
    }
}

// Deletes a deposit, or one item of it, on the server
class DepositDeleteOperation(private val deposit: DepositBatch?, private val item: DepositItem?, callback: NetworkQueue.DepositCallback?) :
    DepositOperation(callback) {
    override fun perform() {
        val fields = linkedMapOf<String, String?>("depositId" to (deposit?.sessionId ?: 0L).toString())
        if (item != null) fields["itemId"] = item.itemId.toString()
        post("RDC_SETTING_URL_DEPOSIT_DELETE", fields)
    }
}

// Submits again a deposit whose first submit failed
class DepositRetryOperation(deposit: DepositBatch, callback: NetworkQueue.DepositCallback?) :
    DepositSubmitOperation(deposit, callback)

// Sets a deposit's status on the server; the reply is JSON
class DepositStatusOperation(private val depositId: Long, private val depositStatus: String, private val callback: NetworkQueue.JsonCallback?) :
    Runnable {
    init {
        NetworkQueue.getOrCreateInstance().incrementQueueCount()
    }

    override fun run() {
        val model = DepositModel.getInstance()
        var conn: HttpURLConnection? = null
        try {
            val account = model.getAccountInfoLive().value
            if (account == null || !account.isValid) throw Exception("Invalid state")
            val boundary = FormWriter.newBoundary()
            val connection = FormWriter.openConnection(URL(String.format("%s/%s", model.getServerUrl(), model.getSetting("RDC_SETTING_URL_DEPOSIT_STATUS"))))
            conn = connection as? HttpURLConnection
            connection.setRequestProperty("Content-Type", FormWriter.contentType(boundary))
            val writer = FormWriter(connection.outputStream, boundary)
            writer.writeField("member", account.member)
            writer.writeField("session", account.session)
            writer.writeField("MAC", account.mac)
            writer.writeField("depositId", depositId.toString())
            writer.writeField("status", depositStatus)
            writer.finish()
            connection.connect()
            if (!NetworkQueue.getOrCreateInstance().verifyCertificatePin(connection as HttpsURLConnection)) {
                throw Exception("Certificate pinning error")
            }
            val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            callback?.onResponse(json)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onError(e)
        } finally {
            conn?.disconnect()
            NetworkQueue.peekInstance()?.onOperationFinished()
        }
    }
}
