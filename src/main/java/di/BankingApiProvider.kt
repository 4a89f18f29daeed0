package di

import app.api.BankingApi
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Entry point through which commands get the app's BankingApi from the application component.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface BankingApiProvider {
    fun api(): BankingApi
}
