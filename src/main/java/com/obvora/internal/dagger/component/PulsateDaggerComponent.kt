/*
 * Declares, as a @Singleton Dagger @Component, the four modules that supply bindings and the
 * objects the SDK can fetch from its graph. Each method is an argument-free provision accessor.
 * DaggerPulsateDaggerComponent implements every one of them by returning a lazily created, cached
 * property, so adding an accessor here needs a matching override and property there.
 */
package com.obvora.internal.dagger.component

import android.app.Application
import com.google.gson.Gson
import com.obvora.internal.Pulsate
import com.obvora.internal.dagger.module.PulsateAppContextModule
import com.obvora.internal.dagger.module.PulsateDataManagerModule
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.features.analytics.dagger.PulsateAnalyticsModule
import com.obvora.internal.features.debug.PulsateDebugManager
import com.obvora.internal.features.feed.PulsateInboxManager
import com.obvora.internal.features.location.PulsateLocationManagerPrivate
import com.obvora.internal.features.newrelic.PulsateNewRelicManager
import com.obvora.internal.features.newrelic.dagger.PulsateNewRelicModule
import com.obvora.internal.features.settings.use_case.PulsateSettingsUseCases
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleManager
import com.obvora.internal.pulsate.PulsateManager
import com.obvora.internal.util.PulsateUtils
import dagger.Component
import javax.inject.Singleton

/**
 * The SDK's root component: every part of the SDK reaches the others through it
 * (PulsateProvider.getDI()).
 */
@Singleton
@Component(
    modules = [
        PulsateAppContextModule::class,
        PulsateDataManagerModule::class,
        PulsateAnalyticsModule::class,
        PulsateNewRelicModule::class
    ]
)
internal interface PulsateDaggerComponent {
    fun pulsate(): Pulsate
    fun pulsateManager(): PulsateManager
    fun dataManager(): PulsateDataManager
    fun application(): Application
    fun pulsateNewRelicManager(): PulsateNewRelicManager
    fun userUseCases(): PulsateUserUseCases
    fun settingsUseCases(): PulsateSettingsUseCases
    /**
     * This returns the private location manager, the one that wraps the beacon and geofence
     * managers, not the public location manager handed to PulsateManager.
     */
    fun locationManager(): PulsateLocationManagerPrivate
    fun inboxManager(): PulsateInboxManager
    fun pulsateLifecycleManager(): PulsateLifecycleManager
    fun utils(): PulsateUtils
    fun pulsateDebugManager(): PulsateDebugManager
    fun gson(): Gson
}
