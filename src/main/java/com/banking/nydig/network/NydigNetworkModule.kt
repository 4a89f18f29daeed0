package com.banking.nydig.network

import com.banking.nydig.network.net.NydigServiceFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import app.api.EnvironmentManager
import network.RequestHeaderSource
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object NydigNetworkModule {
    /**
     * Being a singleton, the environment is read once, on first injection, and later changes do
     * not reach this factory.
     */
    @Provides
    @Singleton
    fun provideServiceFactory(requestHeaderData: RequestHeaderSource) =
        NydigServiceFactory(requestHeaderData, EnvironmentManager.environment)

    /**
     * A single API instance is shared across the app.
     */
    @Provides
    @Singleton
    fun provideNydigAPI(serviceFactory: NydigServiceFactory) =
        serviceFactory.createNydigAPI()
}
