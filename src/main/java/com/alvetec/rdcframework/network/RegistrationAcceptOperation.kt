/*
 * Posts a multipart registration-accept request for the current account and reports the result
 * through an optional DepositCallback. Construction adds the operation to NetworkQueue's pending
 * count, and run removes it again in finally on every path. In between, run validates the account,
 * writes the form fields, checks the certificate pin, reads the response, and turns the response's
 * error message, if any, into onError.
 */
package com.alvetec.rdcframework.network

import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.network.NetworkQueue.DepositCallback
import com.alvetec.rdcframework.network.ResponseReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection

// RegistrationAcceptOperation
//  Send accept registration request
//
internal class RegistrationAcceptOperation(private val callback: DepositCallback?) : Runnable {
    private val model: DepositModel

    init {
        // DepositModel
        model = DepositModel.getInstance()

        // Counting starts at construction, so the operation is pending while it waits in the
        // executor. removeQueuedOperation undoes this if the operation is dropped before it runs.
        NetworkQueue.getOrCreateInstance().incrementQueueCount()
    }

    // Run on thread
    override fun run() {
        // A missing account returns with no callback at all; finally still lowers the count.
        try {
            // Current setup
            val accountInfo = model.getAccountInfoLive().value
                ?: return

            // Check state
            if (!accountInfo.isValid) {
                // Callback
                callback?.onError(Exception("Invalid state"))
                return
            }

            // Create connection
            val BOUNDARY = FormWriter.newBoundary()
            var strURL = String.format(
                "%s/%s",
                model.getServerUrl(),
                model.getSetting("RDC_SETTING_URL_REGISTRATION_ACCEPT")
            )
            val connection = FormWriter.openConnection(URL(strURL))

            // Setup connection
            connection.setRequestProperty("Content-Type", FormWriter.contentType(BOUNDARY))

            // Write request
            val writer = FormWriter(
                connection.outputStream,
                BOUNDARY
            )

            // Write fields
            writer.writeField("requestor", accountInfo.requestor)
            writer.writeField("session", accountInfo.session)
            writer.writeField("timestamp", accountInfo.timestamp.toString())
            writer.writeField("routing", accountInfo.routing)
            writer.writeField("member", accountInfo.member)
            writer.writeField("account", accountInfo.account)
            writer.writeField("MAC", accountInfo.mac)
            writer.writeField("membername", accountInfo.userName)
            writer.writeField("email", accountInfo.userEmail)

            // Profile parameter
            val strProfile = accountInfo.profile
            // profile is sent only when present; every other field is written every time.
            if (strProfile != null) {
                writer.writeField("profile", strProfile)
            }

            // Testing parameter
            writer.writeField("mode", if (model.isTestMode()) "test" else "prod")
            writer.finish()

            // Submit
            connection.connect()

            // Check certificate pinning
            if (!NetworkQueue.getOrCreateInstance().verifyCertificatePin(connection as HttpsURLConnection)) {
                // Pinning is checked after the body has been sent, and a failure reports an error
                // without reading the response. The cast above throws for a non-HTTPS URL, which
                // the outer catch turns into onError.
                if (callback != null) callback.onError(Exception("Certificate pinning error"))
                return
            }
            // Thread.interrupted also clears the thread's interrupt flag.
            if (Thread.interrupted()) {
                if (callback != null) callback.onError(Exception("Thread interrupted"))
                return
            }

            // Read the response
            val DEBUG = model.isDebug()
            if (DEBUG) String.format("RegistrationAcceptOperation: post %s", connection.url.toString())
            val jsonReader = ResponseReader()
            try {
                connection.inputStream.use { jsonReader.read(it) }
            } catch (e: Exception) {
                // Disconnects before the error is rethrown to the outer catch, which reports it to
                // callback.
                connection.disconnect()
                throw e
            }

            // Callback
            if (callback != null) { // Check response errors
                // An error message found by the reader selects onError, otherwise onSuccess; with
                // no callback the result is dropped.
                val error = jsonReader.errorMessage()
                if (error != null) {
                    callback.onError(Exception(error))
                } else {
                    callback.onSuccess()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

            // Callback
            callback?.onError(e)
        } finally {
            // Update queue count
            NetworkQueue.peekInstance()?.onOperationFinished()
        }
    }
}
