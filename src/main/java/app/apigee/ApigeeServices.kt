/*
 * Builds API clients for the current environment. An anonymous config yields the SessionApi and an
 * authenticated config yields the BalanceApi. Callers create a config first and then pass it to
 * the matching getter.
 */
package app.apigee

import app.api.EnvironmentManager
import app.api2.AnonymousApiConfig
import app.api2.AuthenticatedApiConfig
import app.api2.BalanceApi
import app.api2.SessionApi

class ApigeeServices {
    interface ApigeeServiceSource {
        fun getSessionApi(): SessionApi
    }

    interface ApigeeBffServiceSource {
        fun getBalanceApi(): BalanceApi
    }

    fun createServiceFactory(): AnonymousApiConfig {
        // The environment is read on each call, and each call builds a new config.
        return AnonymousApiConfig(EnvironmentManager.getEnvironment())
    }

    fun getApigeeService(apigeeServiceFactory: AnonymousApiConfig): SessionApi {
        return apigeeServiceFactory.getApiService()
    }

    fun createBffServiceFactory(): AuthenticatedApiConfig {
        return AuthenticatedApiConfig(EnvironmentManager.getEnvironment())
    }

    fun getBffService(apigeeBffServiceFactory: AuthenticatedApiConfig): BalanceApi {
        return apigeeBffServiceFactory.getApiService()
    }
}
