/*
 * Lazily builds and caches the PelnoVia repository and the account repository that the view models
 * take by default. The first getRepository call builds the API service with a session header
 * interceptor holding the cached account repository, so both share one AccountRepository instance.
 */
package com.banking.bankinglibrary.business

import app.pelnovia.PelnoViaApi
import app.pelnovia.SessionHeaderInterceptor
import app.network2.RetrofitProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.data.AccountRepository
import com.banking.bankinglibrary.data.PelnoViaRepository
import com.banking.bankinglibrary.utils.Utils
import okhttp3.Interceptor

object PelnoViaDependencies {
    fun getRepository() = repositoryLazy.value
    fun getSessionRepository() = sessionRepoLazy.value
    private val repositoryLazy: Lazy<PelnoViaRepository> = lazy {
        createRepository()
    }
    private val sessionRepoLazy = lazy { createSessionRepository() }

    /**
     * Called directly, it builds a new service and repository on every call; only getRepository
     * returns the cached one.
     */
    fun createRepository(): PelnoViaRepository {
        // Throws NullPointerException if the resource lookup returns null.
        val baseUrl = Utils.getResourceString(R.string.mobile_cash_base_url)!!
        val api =  RetrofitProvider.createService(
                PelnoViaApi::class.java,
                baseUrl,
                interceptors = arrayOf<Interceptor>(
                        SessionHeaderInterceptor(getSessionRepository())
                )
        )
        return PelnoViaRepository(api)
    }

    fun createSessionRepository() = AccountRepository()
}
