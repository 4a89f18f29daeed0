/*
 * Asks the server for the registration state tied to the current session and reports the outcome
 * through the optional callback. Before sending, it resets the registration status, message and
 * warning limit held in DepositModel. The request carries the signed session fields, the member's
 * name and email, an optional profile and the test or prod mode. As with the other queued
 * operations, construction adds to the NetworkQueue count and the finally block reports
 * completion; here it also sends a local broadcast on every exit path.
 */
package com.alvetec.rdcframework.network

import android.content.Intent
import android.util.Log
import com.alvetec.rdcframework.model.DepositModel
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import com.alvetec.rdcframework.network.ResponseReader

class RegistrationQueryOperation(private val callback: NetworkQueue.DepositCallback?) : Runnable {

    private val depositModel: DepositModel = DepositModel.getInstance()

    init {
        NetworkQueue.getOrCreateInstance().incrementQueueCount()
    }

    override fun run() {
        try {
            val sessionInfo = depositModel.sessionInfo().value
            // A null session and an invalid one are both reported to the callback as the same
            // "Invalid state" error.
            if (sessionInfo == null || !sessionInfo.isValid) {
                this.callback?.onError(Exception("Invalid state"))
                return
            }

            // Clear any previous registration state before querying
            synchronized(DepositModel::class.java) {
                // Holding the lock on the DepositModel class object makes the three resets one
                // step for any other code that synchronizes on that same object. Until the reply
                // is handled, readers see UNKNOWN, no message and a 0.0 limit.
                depositModel.setRegistrationStatus(DepositModel.RDCRegistrationStatus.UNKNOWN)
                depositModel.setRegistrationMessage(null)
                depositModel.setRegistrationWarningLimit(0.0)
            }

            val writer = FormWriter.factory
            val formDataBoundary = writer.boundary()

            val urlpost = String.format(
                "%s/%s",
                depositModel.serverUrl(),
                depositModel.settingValue("RDC_SETTING_URL_REGISTRATION_QUERY")
            )

            val conn = writer.openConnection(URL(urlpost))
            conn.setRequestProperty("Content-Type", writer.contentType(formDataBoundary))

            val outputStream = conn.outputStream
            val multiWriter = FormWriter(outputStream, formDataBoundary)


            multiWriter.writeField("requestor", sessionInfo.requestor)
            multiWriter.writeField("session", sessionInfo.session)
            multiWriter.writeField("timestamp", sessionInfo.timestamp.toString())
            multiWriter.writeField("routing", sessionInfo.routing)
            multiWriter.writeField("member", sessionInfo.member)
            multiWriter.writeField("account", sessionInfo.account)
            multiWriter.writeField("MAC", sessionInfo.mac)
            multiWriter.writeField("membername", sessionInfo.userName)
            multiWriter.writeField("email", sessionInfo.userEmail)
            // The profile field is left out completely when it is null, rather than sent empty.
            sessionInfo.profile?.let { multiWriter.writeField("profile", it) }
            // The mode field is "test" or "prod", chosen by the model's test flag when the request
            // is built.
            multiWriter.writeField("mode", if (depositModel.isTestMode()) "test" else "prod")
            multiWriter.finish()

            conn.connect()

            val rdcQueue = NetworkQueue.getOrCreateInstance()
            // When the pin check fails, the connection is dropped before the error is reported, so
            // no reply is read.
            if (!rdcQueue.verifyCertificatePin(conn as HttpsURLConnection)) {
                conn.disconnect()
                this.callback?.onError(Exception("Certificate pinning error"))
                return
            }

            if ((depositModel.isLoggingEnabled())) {
                Log.d("RegistrationQueryOperation", String.format("RegistrationQueryOperation: post %s", conn.url.toString()))
            }

            val resp = ResponseReader()
            try {
                // The finally block disconnects whether the read succeeds or throws. A thrown
                // exception still goes on to the outer catch.
                conn.inputStream.use { resp.read(it) }
            } finally {
                conn.disconnect()
            }

            if (resp.message() != null) {
                this.callback?.onError(Exception(resp.message()))
                return
            }

            callback?.onSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onError(e)

        } finally {
            // This runs on every exit, including the early "Invalid state" return. The queue is
            // told first, then the broadcast is limited to the app's own package by setPackage and
            // is skipped when the model holds no context.
            NetworkQueue.peekInstance()?.onOperationFinished()
            // the deposit screen and the host app refresh on the query's end, whatever its outcome
            depositModel.getContext()?.let { it.sendBroadcast(Intent("com.alvetec.deposit.RegQueryComplete").setPackage(it.packageName)) }
        }
    }
}
