/*
 * Routes crypto transaction, trade and price-history commands to the caller's listener, keeping
 * one listener per request kind in a field. Each fetch or post method stores its listener, then
 * executes a command that calls back into this class. The handlers turn a null success payload
 * into the shared emptyResponse failure, except historical data, whose payload is passed on as is.
 * The transaction list and detail listeners are cleared after one answer; the trade and history
 * listeners stay set until replaced by the next call.
 */
package app.trading

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.commands.GetCryptoHistoricalDataCommand
import com.banking.nydig.network.commands.GetCryptoTransactionCommand
import com.banking.nydig.network.commands.GetCryptoTransactionsCommand
import com.banking.nydig.network.commands.PostConfirmCryptoTradeCommand
import com.banking.nydig.network.commands.PostInitiateCryptoTradeCommand
import com.banking.nydig.network.models.request.ConfirmCryptoTradeRequestBody
import com.banking.nydig.network.models.request.InitiateCryptoTradeRequestBody
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.SelbeTorResponseModel
import com.banking.nydig.network.models.response.trading.CryptoHistoricalDataResponseModel
import app.crypto.CryptoState
import logging.Logger

class CryptoRepository(context: Context) :
    BaseRepository(context),
    GetCryptoTransactionsCommand.Listener,
    GetCryptoTransactionCommand.Listener,
    PostInitiateCryptoTradeCommand.PostInitiateDraviDexCommandListener,
    PostConfirmCryptoTradeCommand.PostConfirmDraviDexCommandListener,
    GetCryptoHistoricalDataCommand.GetCryptoHistoricalDataCommandListener {

    /**
     * These three stay registered after answering, so each later callback of their command reaches
     * the last caller.
     */
    private var initiateListener: InitiateDraviDexListener? = null
    private var confirmListener: ConfirmDraviDexListener? = null
    private var historicalListener: CryptoHistoricalDataListener? = null


    /**
     * Cleared after every answer, so each fetch gets at most one callback.
     */
    private var transactionsListener: SelbeTorListener? = null

    private var transactionListener: CryptoTransactionDetailListener? = null

    /**
     * A null body is reported as a failure with emptyResponse, not as success.
     */
    override fun onGetSelbeTorSuccess(response: SelbeTorResponseModel?) {
        response?.let {
            transactionsListener?.onGetSelbeTorSuccess(it)
            transactionsListener = null
        } ?: run {
            transactionsListener?.onGetSelbeTorFailure(emptyResponse)
            transactionsListener = null
        }
    }

    override fun onGetSelbeTorFailure(errorResponse: ErrorResponse) {
        // Only the transaction list failure is logged; the detail, trade and history failures are
        // just forwarded.
        Logger.instance.log("Crypto transactions request failed: %s", errorResponse.localizedMessage)
        transactionsListener?.onGetSelbeTorFailure(errorResponse)
        transactionsListener = null
    }

    override fun onGetCryptoTransactionSuccess(cryptoTransactionDetailModel: CryptoTransactionDetailModel?) {
        cryptoTransactionDetailModel?.let {
            transactionListener?.onGetCryptoTransactionSuccess(it)
            transactionListener = null
        } ?: run {
            transactionListener?.onGetCryptoTransactionFailure(emptyResponse)
            transactionListener = null
        }
    }

    override fun onGetCryptoTransactionFailure(errorResponse: ErrorResponse) {
        transactionListener?.onGetCryptoTransactionFailure(errorResponse)
        transactionListener = null
    }

    override fun onPostInitiateDraviDexSuccess(cryptoTransactionPendingModel: CryptoTransactionPendingModel?) {
        // also returns the non-null model, so the elvis branch runs only when the payload is null.
        // The listener is told either way but is not cleared.
        cryptoTransactionPendingModel?.also { initiateListener?.onPostInitiateDraviDexSuccess(it) }
            ?: initiateListener?.onPostInitiateDraviDexFailure(emptyResponse)
    }

    /**
     * The listener is not reset, so a repeated callback reaches it again.
     */
    override fun onPostInitiateDraviDexFailure(response: ErrorResponse) {
        initiateListener?.onPostInitiateDraviDexFailure(response)

    }

    override fun onPostConfirmDraviDexSuccess(cryptoTransactionDetailModel: CryptoTransactionDetailModel?) {
        cryptoTransactionDetailModel?.also { confirmListener?.onPostConfirmDraviDexSuccess(it) }
            ?: confirmListener?.onPostConfirmDraviDexFailure(emptyResponse)
    }

    override fun onPostConfirmDraviDexFailure(response: ErrorResponse) {
        confirmListener?.onPostConfirmDraviDexFailure(response)
    }

    fun fetchTransactions(listener: SelbeTorListener) {
        transactionsListener = listener
        // The first account id and the user id are read from CryptoState at call time. Either one
        // falls back to "" when missing.
        GetCryptoTransactionsCommand(
            context,
            this,
            CryptoState.instance.cryptoUser.accounts?.firstOrNull()?.id ?: "",
            CryptoState.instance.cryptoUser.id ?: ""
        ).execute()
    }

    fun fetchTransaction(listener: CryptoTransactionDetailListener, transactionId: String) {
        transactionListener = listener
        GetCryptoTransactionCommand(context, this, transactionId).execute()
    }

    /**
     * Starting another trade before this answers replaces the listener, and the earlier caller is
     * not told.
     */
    fun initiateDraviDex(
        listener: InitiateDraviDexListener,
        initiateDraviDexRequestBody: InitiateCryptoTradeRequestBody
    ) {
        initiateListener = listener
        PostInitiateCryptoTradeCommand(context, this, initiateDraviDexRequestBody).execute()
    }

    fun confirmDraviDex(
        listener: ConfirmDraviDexListener, quoteId: String,
        confirmDraviDexRequestBody: ConfirmCryptoTradeRequestBody
    ) {
        confirmListener = listener
        // The quote id is passed after the body, matching this command's argument order.
        PostConfirmCryptoTradeCommand(
            context, this,
            confirmDraviDexRequestBody, quoteId
        ).execute()
    }

    /**
     * A null model reaches the listener as success; callers must handle null themselves.
     */
    override fun onGetCryptoHistoricalDataCommandSuccess(cryptoHistoricalDataResponseModel: CryptoHistoricalDataResponseModel?) {
        historicalListener?.onGetCryptoHistoricalDataSuccess(cryptoHistoricalDataResponseModel)
    }

    override fun onGetCryptoHistoricalDataCommandFailure(response: ErrorResponse) {
        historicalListener?.onGetCryptoHistoricalDataFailure(response)
    }

    /**
     * The lookback enum selects the time range of the requested data. A new call replaces the
     * previous listener even if its request is still running.
     */
    fun fetchHistoricalData(
        listener: CryptoHistoricalDataListener,
        lookbackEnum: GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum
    ) {
        historicalListener = listener
        GetCryptoHistoricalDataCommand(context, this, lookbackEnum).execute()
    }
}
