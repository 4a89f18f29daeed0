/*
 * Records crashes and ANRs whose stack traces mention com.obvora as local log rows, which upload
 * later sends and removes. Construction saves the previous default uncaught-exception handler,
 * installs this object in its place, and starts an ANR watchdog that calls anrException for
 * main-thread stalls. Both paths turn the throwable into full stack-trace text and insert the row
 * on an IO coroutine scope. After the insert finishes or fails, a crash is always passed on to the
 * saved handler.
 */
package com.obvora.internal.features.newrelic

import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteFullException
import com.github.anrwatchdog.ANRWatchDog
import com.obvora.external.pulsate.common.PulsateError
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.newrelic.domain.model.PulsateNewRelicLog
import com.obvora.internal.features.newrelic.domain.use_case.PulsateNewRelicUseCases
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.PrintWriter
import java.io.StringWriter

class PulsateNewRelicManager(
    private val mPulsateDataManager: PulsateDataManager,
    private val mUseCases: PulsateNewRelicUseCases
) : Thread.UncaughtExceptionHandler {

    // Scope
    private var mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Exceptions thrown inside the launched coroutines come here instead of propagating, and are
     * passed to caughtException on the manager returned by PulsateProvider's DI container.
     */
    private val mHandler = CoroutineExceptionHandler { _, exception ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
    }

    // Uncaught exceptions
    private var defaultUEH: Thread.UncaughtExceptionHandler? = null

    /**
     * The previous handler has to be read before setDefaultUncaughtExceptionHandler replaces it;
     * otherwise it would be lost, and crashes could no longer be forwarded to it.
     */
    init {
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler()

        Thread.setDefaultUncaughtExceptionHandler(this)

        // ANR watch dog
        ANRWatchDog().setReportMainThreadOnly()
            .setANRListener { anrException(it) }
            .start()
    }

    private fun log(msg: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_NEW_RELIC,
            PulsateLogTag.PULSATE_NEW_RELIC,
            msg
        )
    }

    /**
     * printStackTrace writes every frame and cause, so the package-name check sees frames that are
     * nested inside causes too; a null throwable returns at once.
     */
    private fun throwableToString(throwable: Throwable?): String {
        if (throwable == null) return ""
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        throwable.printStackTrace(pw)
        val s = sw.toString()
        pw.close()
        return s
    }

    /**
     * Called by the watchdog; the insert is launched on the IO scope, so this returns without
     * waiting for it.
     */
    fun anrException(e: Throwable) {
        log("PulsateNewRelicManager - anrException")
        val throwableString = throwableToString(e)
        // Only traces that mention a com.obvora frame are stored; other ANRs are ignored.
        if (throwableString.contains("com.obvora")) {
            mScope.launch(mHandler) {
                mUseCases.insertNewRelic.invoke(
                    PulsateNewRelicLog(
                        System.currentTimeMillis(),
                        throwableString,
                        "anr_exception"
                    )
                )
            }
        }
    }

    /**
     * The coroutine exception handler ends here, and this method only writes a debug log.
     */
    fun caughtException(e: Throwable) {
        log("PulsateNewRelicManager - caughtException")
    }

    fun caughtPulsateError(pulsateError: PulsateError) {
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        log("PulsateNewRelicManager - uncaughtException")
        // Disk I/O and full-disk SQLite errors write no record; the database cleanup runs instead,
        // and finally forwards the crash even when the cleanup throws.
        if (e is SQLiteDiskIOException || e is SQLiteFullException) {
            // SQLiteDiskIOException & SQLiteFullException
            mScope.launch(mHandler) {
                try {
                    mPulsateDataManager.exceptionCleanupDatabase()
                } finally {
                    defaultUEH!!.uncaughtException(t, e)
                }
            }
        } else {
            val throwableString = throwableToString(e)
            // Crashes without a com.obvora frame go straight to the previous handler with
            // nothing stored.
            if (throwableString.contains("com.obvora")) {
                // Pulsate crash
                mScope.launch(mHandler) {
                    // The crashing thread returns right after launching, so both the insert and
                    // the forwarding run on an IO thread; finally makes sure the saved handler
                    // still gets the crash if the insert fails.
                    try {
                        mUseCases.insertNewRelic.invoke(
                            PulsateNewRelicLog(
                                System.currentTimeMillis(),
                                throwableString,
                                "crash"
                            )
                        )
                    } finally {
                        defaultUEH!!.uncaughtException(t, e)
                    }
                }
            } else {
                // Default crash
                defaultUEH!!.uncaughtException(t, e)
            }
        }
    }

    /**
     * Upload and delete New Relic records
     */
    suspend fun upload(): Boolean {
        log("PulsateNewRelicManager - upload")
        // The Boolean is returned unchanged from the uploadAndDeleteNewRelic use case.
        return mUseCases.uploadAndDeleteNewRelic.invoke()
    }

}
