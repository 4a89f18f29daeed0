/*
 * Each call builds a new instance: a RequestHeaderProvider typed as RequestHeaderSource, or an
 * AppNavigatorImpl typed as AppNavigator.
 */
package app.component

import app.headers.RequestHeaderProvider
import network.RequestHeaderSource
import app.navigation.impl.AppNavigatorImpl
import app.navigation2.AppNavigator

class ServiceModule {
    fun provideService(): RequestHeaderSource {
        return RequestHeaderProvider()
    }

    fun provideTracker(): AppNavigator {
        return AppNavigatorImpl()
    }
}
