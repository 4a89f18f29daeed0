/*
 * Drives the crypto flows end to end against a local BankServer. CryptoTestApp gives the commands
 * an application component whose API client sends the server's session id. The test class
 * implements every repository listener, and each callback stores its result in the one field last.
 * call clears that field, runs an action and polls until a callback fills it; trade runs the
 * quote-then-submit path through TradeActionsViewModel. Each test instance starts a server, points
 * Environment at it and opens a session before any request, then stops the server after the test.
 */
package app.trading

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.crypto.CryptoState
import com.banking.core.commands.ResponseCache
import com.banking.core.models.response.ErrorResponse
import com.banking.core.net.Environment
import com.banking.nydig.network.NydigAPIInterface
import com.banking.nydig.network.NydigNetworkModule
import com.banking.nydig.network.models.request.CreateCryptoUserRequestBody
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import com.banking.nydig.network.models.response.InitialTransactionRequested
import com.banking.nydig.network.models.response.SelbeTorResponseModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel
import d9.CacheManagerEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import network.RequestHeaderSource
import ob.TradeActions
import ob.TradeActionsViewModel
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

/** The application component as the crypto commands reach it: NydigAPI through NydigNetworkModule, and the response cache. */
class CryptoTestApp : Application(), GeneratedComponentManager<Any> {
    /**
     * The header proxy reads this on each call, so setting it after start-up (as init does)
     * affects every later request.
     */
    var sessionId = ""
    /**
     * A dynamic proxy implements RequestHeaderSource. getSessionId returns the current sessionId,
     * and getTransactionId returns a fresh random UUID on every call. Any other method returning
     * String gets an empty string, and every other method gets null.
     */
    private val headers = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RequestHeaderSource::class.java)) { _, method, _ ->
        when (method.name) {
            "getSessionId" -> sessionId
            "getTransactionId" -> UUID.randomUUID().toString()
            else -> if (method.returnType == String::class.java) "" else null
        }
    } as RequestHeaderSource
    /**
     * One object implements the component marker and both entry-point interfaces, so a lookup
     * through generatedComponent() for either interface finds it.
     */
    private val component = object : GeneratedComponent, NydigAPIInterface, CacheManagerEntryPoint {
        // This is a getter, not a stored value: each read builds a new service factory and API
        // from the headers proxy.
        override val nydigAPI get() = NydigNetworkModule.provideNydigAPI(NydigNetworkModule.provideServiceFactory(headers))
        override fun cacheManager() = ResponseCache
    }
    override fun generatedComponent(): Any = component
}

@RunWith(RobolectricTestRunner::class)
@Config(application = CryptoTestApp::class)
class CryptoTradeFlowTest : CreateCryptoUserListener, ResultListener, TradeConfigsListener, CryptoUserAccountListener,
    SelbeTorListener, CryptoTransactionDetailListener {
    /**
     * Port 0 lets the server bind a free port; baseUrl() reports the one it got.
     */
    private val server = BankServer().start(0)
    private val app = ApplicationProvider.getApplicationContext<CryptoTestApp>()
    private var last: Any? = null

    /**
     * This runs for each test instance before its test method: the client must point at this
     * server and hold a session before the first request.
     */
    init {
        Environment.baseUrl = server.baseUrl()
        app.sessionId = server.openSession(server.users["alice"])
    }

    /**
     * JUnit builds a new instance for each test, so each test has its own server, and it is
     * stopped here.
     */
    @After
    fun stop() = server.stop()

    /**
     * Polls for up to ten seconds. Each round runs the main looper's pending tasks so that
     * callbacks posted to the main thread get delivered, then sleeps 20 ms. A timeout returns
     * without failing; the caller's cast or assertion fails instead.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Runs one repository call and waits for the callback it ends in. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> call(action: () -> Unit): T {
        // Cleared first, so a result left over from an earlier call cannot satisfy the wait.
        last = null
        action()
        await { last != null }
        // The cast to T is unchecked. An ErrorResponse stored by a failure callback therefore
        // fails where the caller uses the value, not here.
        return last as T
    }

    /** The review screen's path: quote the requested trade, then submit it from the checking account. */
    private fun trade(side: CryptoTransactionSide, amount: Double?, quantity: Double?, checking: CheckingAccountsModel): CryptoTransactionDetailModel {
        // The view model and its TradeActions refer to each other: the actions are built with this
        // model and then set on it.
        val vm = TradeActionsViewModel().apply { setTradeActions(TradeActions(this, CryptoRepository(app))) }
        // The tests pass one of amount and quantity and leave the other null: a buy by amount, a
        // sell by quantity.
        vm.tradeActions()!!.initialize(InitialTransactionRequested(amount, quantity, checking.accountName, checking.accountId, checking.availableBalance, side))
        vm.tradeActions()!!.requestQuote(amount, quantity, side.name.lowercase())
        // The quote arrives asynchronously as pendingTransaction, so submit only runs once it is
        // set.
        await { vm.pendingTransaction.value != null }
        vm.tradeActions()!!.submit(checking.accountId)
        await { vm.transactionDetail.value != null }
        return vm.transactionDetail.value!!
    }

    @Test
    fun registerBuySellAndReadTheHistory() {
        val users = CryptoUserManager(app)
        val repo = CryptoRepository(app)
        // Callbacks with no payload store Unit, so Unit means user creation succeeded.
        assertEquals(Unit, call<Any> { users.createCryptoUser(this, CreateCryptoUserRequestBody(isRegistrationEligible = true)) })
        // Takes the first checking account; !! fails the test if the list is absent.
        val checking = call<UserTradeConfigsModel> { ConfigRepository(app).fetchUserTradeConfigs(this) }.checkingAccounts!![0]
        assertEquals("Everyday Checking" to 1250.75, checking.accountName to checking.availableBalance)

        val buy = trade(CryptoTransactionSide.BUY, 50.00, null, checking)
        assertEquals(50.0, buy.receipt.total, 0.0)
        // 1250.75 before the trade, minus the 50.00 buy, gives 1200.75 on the server's first
        // account.
        assertEquals(1200.75, server.users["alice"]!!.accounts[0].balance, 0.001)
        // Uses the first account id in CryptoState.cryptoUser, which must already be filled by
        // this point.
        val coins = call<CryptoUserAccountResponseModel> { users.fetchCryptoUserAccount(this, CryptoState.cryptoUser.accounts!![0].id) }
        assertEquals(49.5 / 40000, CryptoState.cryptoAccounts.results[0].quantity, 1e-8)
        // The fetched accounts are kept in CryptoState as well as passed to the callback.
        assertEquals(coins, CryptoState.cryptoAccounts)

        // Sells half the bought quantity, giving a quantity and leaving the amount null.
        val sell = trade(CryptoTransactionSide.SELL, null, buy.quantity / 2, checking)
        val history = call<SelbeTorResponseModel> { repo.fetchTransactions(this) }.transactions
        // The history lists the newest first: the sell comes before the buy.
        assertEquals(listOf("sell", "buy"), history.map { it.side })
        // The sell's subtotal is credited to the same checking account, on top of the 1200.75 left
        // after the buy.
        assertEquals(1200.75 + sell.receipt.subtotal, server.users["alice"]!!.accounts[0].balance, 0.001)
        // history[1] is the buy, so its detail must carry the buy's id and receipt.
        val detail = call<CryptoTransactionDetailModel> { repo.fetchTransaction(this, history[1].id) }
        assertEquals(buy.id to buy.receipt, detail.id to detail.receipt)
    }

    @Test
    fun featureConfigsFillTheLinksOfTheTexts() {
        // Success carries no payload; the values land in CryptoState.featureConfigs.
        assertEquals(Unit, call<Any> { ConfigRepository(app).fetchFeatureConfigs(this) })
        assertEquals("5000.00", CryptoState.featureConfigs.maxBuyLimit)
        // Each |key] or |key#] has its key replaced by the link configured under it, and the '#'
        // marker is dropped; the |...] brackets stay.
        assertEquals("Call |tel:1-800-555-0100] or see |https://127.0.0.1/crypto/tax]",
            ConfigRepository(app).resolveLinks("Call |callInfo#] or see |taxInfo]"))
        assertEquals("Call |tel:1-800-555-0100] about order #1 at Stand-in Bank", // a placeholder beside a link keeps the link and the prose's '#'
            ConfigRepository(app).resolveLinks("Call |callInfo#] about order #1 at [fiName]"))
    }

    /**
     * Each callback only records its argument (or Unit) in last, which call then returns.
     */
    override fun onCreateCryptoUserSuccess() { last = Unit }
    override fun onSuccess() { last = Unit }
    override fun onPostCreateCryptoUserFailure(error: ErrorResponse) { last = error }
    override fun onFailure(error: ErrorResponse) { last = error }
    override fun onUserTradeConfigsSuccess(response: UserTradeConfigsModel) { last = response }
    override fun onUserTradeConfigsFailure(error: ErrorResponse) { last = error }
    override fun onCryptoUserAccountSuccess(cryptoUserAccountResponse: CryptoUserAccountResponseModel) { last = cryptoUserAccountResponse }
    override fun onCryptoUserAccountFailure(error: ErrorResponse) { last = error }
    override fun onGetSelbeTorSuccess(transactions: SelbeTorResponseModel) { last = transactions }
    override fun onGetSelbeTorFailure(error: ErrorResponse) { last = error }
    override fun onGetCryptoTransactionSuccess(transactionDetail: CryptoTransactionDetailModel) { last = transactionDetail }
    override fun onGetCryptoTransactionFailure(error: ErrorResponse) { last = error }
}
