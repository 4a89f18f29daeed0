package com.obvora.internal

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import com.obvora.internal.dagger.component.DaggerPulsateDaggerComponent
import com.obvora.internal.dagger.component.PulsateDaggerComponent
import com.obvora.internal.dagger.module.PulsateAppContextModule
import com.obvora.internal.dagger.module.PulsateDataManagerModule
import com.obvora.internal.features.analytics.dagger.PulsateAnalyticsModule
import com.obvora.internal.features.newrelic.dagger.PulsateNewRelicModule
import timber.log.Timber

/**
 * init content provider so Pulsate is created before the Application.onCreate is called.
 */
internal class PulsateProvider : ContentProvider() {

    /**
     * This runs at construction, before attachInfo and onCreate, so logging is ready before
     * Pulsate is built. Each new provider instance plants another DebugTree.
     */
    init {
        // Is this needed because Timber is a library?
        Timber.plant(Timber.DebugTree())
    }

    override fun attachInfo(context: Context, providerInfo: ProviderInfo) {
        // PulsateProvider must have its authority set to a specific value just like other content providers.
        // if this error is ever thrown it is most likely due to applicationId not being set correctly.
        if ("com.obvora.pulsate" == providerInfo.authority) {
            // The check runs before super.attachInfo, so a provider with this authority is never
            // attached and onCreate never runs.
            throw IllegalStateException("Incorrect provider authority in manifest. Most likely due to a "
            + "missing applicationId variable in application's build.gradle.")
        }
        super.attachInfo(context, providerInfo)
    }

    override fun onCreate(): Boolean {
        // The cast throws ClassCastException if the provider's context is not the Application.
        val app = context as Application

        createPulsate(app)
        return false
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                       sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    companion object {
        @Volatile
        private var instance: PulsateDaggerComponent? = null

        /**
         * init pulsate root component
         */
        fun createPulsate(application: Application) = synchronized(this) {
            // The null check happens under the lock, so concurrent callers build only one
            // component. The @Volatile field lets getDI read it without taking the lock.
            if (instance == null) {
                // instance is assigned before initWithDefaults runs. The lock is reentrant, so a
                // getDI() call made during initialisation on the same thread returns this
                // component instead of building another.
                instance = DaggerPulsateDaggerComponent.builder()
                        .pulsateAppContextModule(PulsateAppContextModule(application))
                        .pulsateDataManagerModule(PulsateDataManagerModule())
                        .pulsateAnalyticsModule(PulsateAnalyticsModule())
                        .pulsateNewRelicModule(PulsateNewRelicModule())
                        .build()

                // init pulsate
                instance!!.pulsate().initWithDefaults()
            }
        }

        /**
         * get access to the instance injected and return the [PulsateDaggerComponent]
         *
         * This is used purely in the Pulsate and is not exposed publicly
         *
         * @param application application context of caller, Pulsate needs context to init with, pass
         * null if not thought after init
         */
        @JvmStatic
        fun getDI(application: Application? = null): PulsateDaggerComponent {
            // If createPulsate has not run yet, a call without an application reaches instance!!
            // while it is null and throws NullPointerException.
            if (instance == null && application != null)
                createPulsate(application)
            return instance!!
        }
    }
}
