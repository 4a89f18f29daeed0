package com.obvora.internal.dagger.module

import android.app.Application
import dagger.Module
import dagger.Provides

/** Hands the host application to the SDK's component. */
@Module
class PulsateAppContextModule(private val application: Application) {

    @Provides
    fun provideApplication(): Application = application
}
