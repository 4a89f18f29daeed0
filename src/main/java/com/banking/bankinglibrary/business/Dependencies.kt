/*
 * Provides process-wide repositories built on first use; the PelnoVia repository's service sends
 * its requests through an interceptor that holds the shared session repository.
 */
package com.banking.bankinglibrary.business

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.data.PelnoViaRepository
import com.banking.bankinglibrary.network.ServiceFactory
import com.banking.bankinglibrary.utils.Utils
import pelnovia.PelnoViaService
import pelnovia.SessionInterceptor
import session.SessionRepository

object Dependencies {
    /**
     * Kotlin's lazy is synchronized by default, so this initializer runs once even if several
     * threads read it first.
     */
    val pelnoViaRepo: PelnoViaRepository by lazy {
        PelnoViaRepository(
            ServiceFactory.createService(
                Utils.getString(R.string.mobile_cash_base_url),
                SessionInterceptor(sessionRepo)
            ) as PelnoViaService
        )
    }

    /**
     * One shared instance, created lazily and reused by pelnoViaRepo's interceptor.
     */
    val sessionRepo: SessionRepository by lazy {
        SessionRepository()
    }
}
