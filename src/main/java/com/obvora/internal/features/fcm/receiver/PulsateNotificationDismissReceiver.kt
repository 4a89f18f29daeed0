/*
 * Records dismissals of pushes. getPendingIntent builds a broadcast that carries the
 * notification's guid and type. When the user clears the notification, onReceive reads those
 * extras back and stores a "dismiss_push" user action on a background coroutine. Errors from that
 * coroutine go to the crash reporter instead of crashing the process.
 */
package com.obvora.internal.features.fcm.receiver

import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PulsateNotificationDismissReceiver: BroadcastReceiver() {

    /**
     * With SupervisorJob, one failed insert does not cancel the scope, so later broadcasts to this
     * receiver can still launch.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val mHandler = CoroutineExceptionHandler { _, exception ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast with no extras records nothing.
        intent.extras?.let {

            // A missing extra becomes "", so the action is still stored, with an empty guid or
            // type.
            val guid = it.getString("PULSATE_GUID", "")
            val type = it.getString("PULSATE_TYPE", "")
            val userUseCases = PulsateProvider.getDI().userUseCases()

            // onReceive returns without waiting for the coroutine, so the insert runs after the
            // receiver's callback has finished.
            mScope.launch(mHandler) {
                userUseCases.insertUserAction.invoke(guid, "dismiss_push",
                    type, true)
            }

            PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_PULSATE_FCM,
                PulsateLogTag.PULSATE_FCM,
                "PulsateNotificationDismissReceiver - onReceive - guid: $guid type: $type"
            )
        }
    }

    companion object {
        fun getPendingIntent(application: Application?, guid: String, type: String?): PendingIntent {
            val dismissIntent = Intent(application, PulsateNotificationDismissReceiver::class.java)
            dismissIntent.putExtra("PULSATE_GUID", guid)
            dismissIntent.putExtra("PULSATE_TYPE", type)

            // Uses guid.hashCode() as the request code, giving each guid its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras when the same guid is reused, and two guids
            // with the same hash share one PendingIntent.
            return PendingIntent.getBroadcast(application, guid.hashCode(), dismissIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
