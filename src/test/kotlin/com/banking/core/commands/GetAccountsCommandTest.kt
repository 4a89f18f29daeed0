package com.banking.core.commands

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.api.BankingApi
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse
import com.banking.core.net.Environment
import d9.CacheManagerEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import di.BankingApiProvider
import network.RequestHeaderSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer
import java.lang.reflect.Proxy
import java.util.UUID

/** The application component as the commands reach it: BankingApi over ApiClient, and the response cache. */
class TestApp : Application(), GeneratedComponentManager<Any> {
    var sessionId = ""
    /** Header values for the REST client: the session, a fresh transaction id each call, empty text otherwise. */
    private val headers = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RequestHeaderSource::class.java)) { _, method, _ ->
        when (method.name) {
            "getSessionId" -> sessionId
            "getTransactionId" -> UUID.randomUUID().toString()
            else -> if (method.returnType == String::class.java) "" else null
        }
    } as RequestHeaderSource
    private val component = object : GeneratedComponent, BankingApiProvider, CacheManagerEntryPoint {
        override fun api(): BankingApi = ApiClient(headers, Environment.QAL1).createAPI()
        override fun cacheManager() = ResponseCache
    }
    override fun generatedComponent(): Any = component
}

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class GetAccountsCommandTest {
    private val server = BankServer().start(0)
    private val app = ApplicationProvider.getApplicationContext<TestApp>()
    private var accounts: AccountsResponseModel? = null
    private var error: ErrorResponse? = null

    @After
    fun stop() = server.stop()

    private fun fetch() {
        Environment.baseUrl = server.baseUrl()
        ResponseCache.clear()
        val listener = object : GetAccountsCommand.GetAccountsCommandListener {
            override fun onAccountsError(response: ErrorResponse) { error = response }
            override fun onAccountsResponse(response: AccountsResponseModel) { accounts = response }
        }
        GetAccountsCommand(app, "false", false, false, true, listener, false).execute()
        val end = System.currentTimeMillis() + 10_000
        while (accounts == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun signedInUserGetsTheServersAccounts() {
        app.sessionId = server.openSession(server.users["alice"])
        fetch()
        val cards = accounts!!.favorites + accounts!!.otherAccounts
        assertEquals(listOf("Everyday Checking" to 1250.75, "Rainy Day Savings" to 5400.0),
            cards.map { it.details!!.displayName to it.details!!.currentBalance })
    }

    @Test
    fun withoutSessionTheServersErrorComesBack() {
        fetch()
        assertEquals(401, error!!.code)
        assertEquals("Your session has ended. Please sign in again.", error!!.message)
    }
}
