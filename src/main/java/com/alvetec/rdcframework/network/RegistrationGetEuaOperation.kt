/*
 * Sends the session's signed fields as a multipart form to the server's EUA endpoint and reports
 * the outcome through the optional callback. The constructor adds one to the shared NetworkQueue
 * count, and the finally block in run reports the operation finished, so each instance is meant to
 * be run exactly once. The steps are: check the session, write the form, connect, check the
 * certificate pin, read the reply, then call onError or onSuccess.
 */
package com.alvetec.rdcframework.network

import com.alvetec.rdcframework.model.DepositModel
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import com.alvetec.rdcframework.network.ResponseReader

class RegistrationGetEuaOperation(private val callback: NetworkQueue.DepositCallback?) : Runnable {

    private val depositModel = DepositModel.getInstance()

    /**
     * The queue count goes up here, at construction, and not when run starts; onOperationFinished
     * in run's finally block is what balances it.
     */
    init {
        NetworkQueue.getOrCreateInstance().incrementQueueCount()
    }

    override fun run() {
        try {
            // A missing session returns with no callback at all, but the finally block still
            // reports the operation finished.
            val sessionInfo = depositModel.sessionInfo().value ?: return

            if (!sessionInfo.isValid) {
                this.callback?.onError(Exception("Invalid state"))
                return
            }

            val writer = FormWriter.factory
            val formDataBoundary = writer.boundary()

            // The URL is the server URL and the setting value joined by one slash, so a server
            // value "S" and a setting "eua" give "S/eua".
            val urlpost = String.format(
                "%s/%s",
                depositModel.serverUrl(),
                depositModel.settingValue("RDC_SETTING_URL_GET_EUA")
            )

            val conn = writer.openConnection(URL(urlpost))
            // The header is set before the output stream is requested, because getting that stream
            // opens the connection and request properties can no longer change after that.
            conn.setRequestProperty("Content-Type", writer.contentType(formDataBoundary))

            val outputStream = conn.outputStream
            // This writer must use the same boundary that was put in the Content-Type header, or
            // the server cannot split the fields.
            val multiWriter = FormWriter(outputStream, formDataBoundary)

            multiWriter.writeField("requestor", sessionInfo.requestor)
            multiWriter.writeField("session", sessionInfo.session)
            multiWriter.writeField("timestamp", sessionInfo.timestamp.toString())
            multiWriter.writeField("routing", sessionInfo.routing)
            multiWriter.writeField("member", sessionInfo.member)
            multiWriter.writeField("account", sessionInfo.account)
            multiWriter.writeField("MAC", sessionInfo.mac)
            multiWriter.finish()

            conn.connect()

            val rdcQueue = NetworkQueue.getOrCreateInstance()
            // The pin check runs after connect, once the TLS handshake has produced server
            // certificates. If the connection is not HTTPS, the cast throws, and the outer catch
            // reports that as an error.
            if (!rdcQueue.verifyCertificatePin(conn as HttpsURLConnection)) {
                this.callback?.onError(Exception("Certificate pinning error"))
                return
            }

            if ((depositModel.isLoggingEnabled())) {
                String.format("RegistrationGetEUAOperation: post %s", conn.url.toString())
            }

            // The reply is read for its error message only; the terms text is not used.
            val resp =
                ResponseReader()
            try {
                // If reading fails, the connection is dropped and the exception is rethrown, so
                // the outer catch reports it to the callback.
                conn.inputStream.use { resp.read(it) }
            } catch (e: Exception) {
                conn.disconnect()
                throw e
            }

            // Any non-null message from the reader counts as a server-side failure; only a null
            // message leads to onSuccess.
            if (resp.message() != null) {
                this.callback?.onError(Exception(resp.message()))
                return
            }

            callback?.onSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onError(e)
        } finally {
            // peekInstance does not create a queue, so this call does nothing when no queue
            // instance exists.
            NetworkQueue.peekInstance()?.onOperationFinished()
        }
    }
}
