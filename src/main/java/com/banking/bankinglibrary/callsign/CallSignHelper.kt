// Stand-in for the behavioural sign-in SDK wrapper (the SDK is not available): never enabled, finishes at once (a keyed start reports finished), sends no journey id.
package com.banking.bankinglibrary.callsign

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.security.MessageDigest

object CallSignHelper {

    interface CallSignListener {
        fun onCallSignCompleted()
    }

    /** Receives the outcome of the login that a keyed start hands on. */
    interface ActionListener {
        fun onMessageReceived(msg: Message)
    }

    private enum class State { NOT_STARTED, FINISHED }

    private var state = State.NOT_STARTED

    /** The call sign value sent as a header while active; the stand-in never has one. */
    var callSign: String? = null
        private set

    val isActive: Boolean
        get() = false

    var userId: String = ""
        private set

    var timestamp: Long = 0L
        private set

    fun isEnabled(): Boolean = false

    fun isAdJourneyEnabled(): Boolean = false

    fun getJourneyId(): String? = null

    fun getAdJourneyId(): String? = null

    fun getSessionKey(): String? = null

    fun getApplicationId(): String = ""

    fun getEnvironment(): String = ""

    fun isNotStarted(): Boolean = state == State.NOT_STARTED

    fun isFinished(): Boolean = state == State.FINISHED

    /** Initialisation: with no SDK there is nothing to wait for. */
    fun start() {
        state = State.FINISHED
    }

    fun start(token: String?, environment: String?, applicationId: String?) {
        userId = token ?: ""
        timestamp = System.currentTimeMillis()
        state = State.FINISHED
    }

    /**
     * Keyed start for biometric login. With no SDK to run, it finishes at once: the listener gets
     * the finished status (arg1 2002) on the main thread, as the SDK would deliver it.
     */
    fun start(encryptKey: String?, userId: String?, timeStamp: Long, listener: ActionListener?) {
        this.userId = userId ?: ""
        timestamp = timeStamp
        state = State.FINISHED
        if (listener != null) {
            Handler(Looper.getMainLooper()).post {
                listener.onMessageReceived(Message.obtain().apply { arg1 = STATUS_FINISHED })
            }
        }
    }

    private const val STATUS_FINISHED = 2002

    fun startSession(userId: String?, applicationId: String?, environment: String?, listener: CallSignListener?) {
        this.userId = userId ?: ""
        timestamp = System.currentTimeMillis()
        listener?.onCallSignCompleted()
    }

    /** A stable id for a user name that does not show the name (hex SHA-256). */
    fun createUserId(userName: String?): String = sha256(userName ?: "")

    fun getUserKey(userName: String?): String = createUserId(userName)

    fun prepareKey(secret: String): String = sha256(secret)

    fun release() {
        callSign = null
    }

    fun reset() {
        release()
        userId = ""
        timestamp = 0L
    }

    private fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
