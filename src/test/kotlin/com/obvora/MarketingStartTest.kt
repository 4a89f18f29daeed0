package com.obvora

import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import app.push2.PulsateSetup
import com.banking.bankinglibrary.pushcampaign.impl.PulsateMarketingNotificationsManager
import com.obvora.internal.PulsateProvider
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowApplication
import server.BankServer

@RunWith(RobolectricTestRunner::class)
class MarketingStartTest {
    /** The SDK starts with the process through its manifest provider; after sign-in the bank's setup starts a session for the customer. */
    @Test
    fun afterSignInTheSdkStartsASessionForTheCustomer() {
        val server = BankServer().start(8080)
        try {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            ShadowApplication.setProcessName(app.packageName)
            PulsateProvider::class.java.getDeclaredField("instance").run { isAccessible = true; set(null, null) }
            PulsateSetup.manager = null
            val provider = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
                .single { it.name == PulsateProvider::class.java.name }
            PulsateProvider().attachInfo(app, provider)
            signIn(server)
            PulsateSetup.startMarketing(app) // what LoginFlowFragment.onEnd does
            assertTrue(PulsateSetup.requireManager() is PulsateMarketingNotificationsManager)
            val customer = server.users["alice"]!!.fiCustomerId
            settle { server.marketing.user(customer).sessionsStarted > 0 }
            assertEquals(1, server.marketing.user(customer).sessionsStarted)
        } finally {
            server.stop()
        }
    }
}
