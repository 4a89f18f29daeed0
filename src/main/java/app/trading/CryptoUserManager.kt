package app.trading

import android.content.Context
import app.crypto.CryptoState
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.commands.GetCryptoUserAccountCommand
import com.banking.nydig.network.commands.GetCryptoUserCommand
import com.banking.nydig.network.commands.PostCreateCryptoUserCommand
import com.banking.nydig.network.models.request.CreateCryptoUserRequestBody
import com.banking.nydig.network.models.response.CryptoUserResponseModel
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel

/**
 * Keeps one pending listener per request kind. A second call before the first answers sends the
 * first result to the newer listener.
 */
class CryptoUserManager(context: Context) : BaseRepository(context),
    GetCryptoUserCommand.GetCryptoUserCommandListener,
    GetCryptoUserAccountCommand.GetCryptoUserAccountCommandListener,
    PostCreateCryptoUserCommand.PostCreateCryptoUserCommandListener {


    // region Variables
    private var cryptoUserListener: CryptoUserListener? = null
    private var accountListener: CryptoUserAccountListener? = null
    private var createListener: CreateCryptoUserListener? = null
    // endregion


    // region Public Methods
    fun createCryptoUser(
        listener: CreateCryptoUserListener,
        requestBody: CreateCryptoUserRequestBody
    ) {
        this.createListener = listener
        PostCreateCryptoUserCommand(context, this, requestBody).execute()
    }

    fun fetchCryptoUserAccount(listener: CryptoUserAccountListener, accountID: String) {
        this.accountListener = listener
        GetCryptoUserAccountCommand(context, this, accountID).execute()
    }

    fun fetchCryptoUser(listener: CryptoUserListener) {
        this.cryptoUserListener = listener
        GetCryptoUserCommand(context, this).execute()
    }
    // endregion


    // region Command Listeners
    override fun onGetCryptoUserAccountCommandFailure(response: ErrorResponse) {
        accountListener?.onCryptoUserAccountFailure(response)
    }

    override fun onGetCryptoUserAccountCommandSuccess(responseModel: CryptoUserAccountResponseModel?) {
        responseModel?.let { nonNullResponse ->
            CryptoState.instance.setCryptoAccounts(nonNullResponse)
            accountListener?.onCryptoUserAccountSuccess(nonNullResponse)
            return
        }
        // A success with no body is reported to the listener as a failure carrying emptyResponse.
        accountListener?.onCryptoUserAccountFailure(emptyResponse)
    }

    override fun onGetCryptoUserFailure(response: ErrorResponse) {
        timber.log.Timber.d("onGetCryptoCurrencyUserFailure: %s", "ERROR")
        timber.log.Timber.d("onGetCryptoCurrencyUserFailure: %s", response.message)
        cryptoUserListener?.onGetCryptoUserFailure(error = response)
    }

    override fun onGetCryptoUserSuccess(response: CryptoUserResponseModel?) {
        response?.let { nonNullResponse ->
            timber.log.Timber.d("onGetCryptoCurrencyUserSuccess")
            timber.log.Timber.d("onGetCryptoCurrencyUserSuccess: %s", "$response")
            // Stored before notifying because onCryptoUserFound passes no data; the user reaches
            // callers only through CryptoState.
            CryptoState.instance.setCryptoUser(nonNullResponse)
            cryptoUserListener?.onCryptoUserFound()
            return
        }
        cryptoUserListener?.onGetCryptoUserFailure(error = emptyResponse)
    }

    override fun onPostCreateCryptoUserFailure(response: ErrorResponse) {
        timber.log.Timber.d("onPostCreateCryptoUserFailure: %s", "ERROR")
        timber.log.Timber.d("onPostCreateCryptoUserFailure: %s", response.message)
        createListener?.onPostCreateCryptoUserFailure(error = response)
        // The create listener is dropped after one result. Account and user listeners stay held
        // until replaced.
        createListener = null
    }

    override fun onPostCreateCryptoUserSuccess(response: CryptoUserResponseModel?) {
        response?.let { nonNullResponse ->
            timber.log.Timber.d("onPostCreateCryptoUserSuccess: %s", "SUCCESS")
            timber.log.Timber.d("onPostCreateCryptoUserSuccess: %s", response)
            CryptoState.instance.setCryptoUser(nonNullResponse)
            createListener?.onCreateCryptoUserSuccess()
            createListener = null
            return
        }
        // A null body counts as a failure here too, and the listener is still released afterwards.
        createListener?.onPostCreateCryptoUserFailure(error = emptyResponse)
        createListener = null
    }
    // endregion
}
