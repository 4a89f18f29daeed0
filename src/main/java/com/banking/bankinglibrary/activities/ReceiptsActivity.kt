package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.View
import app.analytics.AnalyticsTracker
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.ReceiptsHandlerFragment
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.datacontainer.receipts.IntegrationUserDataContainer
import com.banking.bankinglibrary.model.request.beans.IntegrationUserInfoObj
import com.banking.bankinglibrary.model.request.beans.IntegrationUserTokenInfoObj
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import com.priverio.core.CoreState
import com.priverio.core.InitializationBuilder
import com.priverio.core.LoginError
import com.priverio.core.SDKInitializeListener
import com.priverio.core.SDKStartup
import com.priverio.core.SensibillSDK
import com.priverio.core.TransactionDataObserver
import com.priverio.core.analytic.Transaction
import com.priverio.core.configuration.FunctionalConfiguration
import com.priverio.rest.network.DefaultEnvironment
import com.priverio.tokenprovider.TokenProvider
import com.priverio.web.data.UiFinishReason
import com.priverio.web.ui.WebUiFragment
import com.priverio.web.ui.WebUiNetworkErrorFragment
import logging.Logger

/**
 * Initialize Sensibill SDK and if successful check if we got an accessId before load inner
 * WebUiFragment available in library.
 * */
class ReceiptsActivity : IFSActivityController(), ReceiptsHandlerFragment.ReceiptsCallbacks,
    WebUiFragment.Listener {

    /**
     * The handler frame carries the loading state and the other frame carries the receipts
     * content.
     */
    override fun setLoadingVisibility(visibility: Int) {
        findViewById<View>(R.id.receipts_handler_frame).visibility = visibility
    }

    override fun setContentVisibility(visibility: Int) {
        findViewById<View>(R.id.receipts_sensibill_fragment_frame).visibility = visibility
    }

    private lateinit var receiptsHandlerFragment: ReceiptsHandlerFragment

    private var tokenListener: AuthCallback? = null
    private var accessId: String? = null

    private var trackEventListener: ReceiptsTrackingListener? = null
    private var transactionObserver: TransactionDataObserver? = null

    private val logTag: String = ReceiptsActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The handler fragment comes from the layout. The cast throws if the fragment is not a
        // ReceiptsHandlerFragment.
        inflateContent(R.layout.activity_receipts, intArrayOf(R.id.receipts_handler_fragment), false)
        receiptsHandlerFragment =
            supportFragmentManager.findFragmentById(R.id.receipts_handler_fragment) as ReceiptsHandlerFragment
        refreshTitle()

        loggingOut =
            intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)
        // Back is disabled when the screen was opened from the bottom navigation menu.
        actionBar.setHomeAsUpEnabled(!loggingOut)

        trackEventListener = ReceiptsTrackingListener()
        // An SDK set up on an earlier visit tells this screen of its transactions too.
        if (SensibillSDK.getState() != CoreState.STOPPED) observeTransactions()
    }

    public override fun applyAppTheme() {
        // Intentionally left empty
    }

    public override fun getCurrentNavigationItem(): StaticNavigationItem {
        return StaticNavigationItem.RECEIPTS
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once cleared, a late onAccessToken call reaches no listener, because the calls are
        // null-safe.
        tokenListener = null
        trackEventListener = null
        transactionObserver?.let { SensibillSDK.removeTransactionDataObserver(it) }
    }

    override fun onDisplayNetworkError(networkNotAvailable: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.receipts_sensibill_fragment_frame,
            WebUiNetworkErrorFragment(), "RECEIPTS_ERROR_TAG"
        )
        transaction.commit()
    }

    /**
     * Every finish reason closes the activity.
     */
    override fun onRequestFinish(reason: UiFinishReason) {
        finish()
    }

    /**
     * Callback from the handler fragment with the received access token.
     * Stores the token in the shared preferences and passes it to tokenListener,
     * or reports an error to tokenListener when no token was received.
     *
     * @param accessToken access token found after a request user info
     * */
    override fun onAccessToken(accessToken: String?) {
        if (accessToken != null) {
            // The token is stored so later refreshes and retryRequest can resend it.
            Prefs.putString("RECEIPT_ACCESS_TOKEN", accessToken)
            tokenListener?.onTokenReceived(accessToken)
        } else {
            tokenListener?.onError("Failed to receive token.")
        }
    }

    public override fun onResume() {
        super.onResume()
        Utils.markFeatureKnown("receipts_feature")

        // On return to an already started SDK, the receipts UI is shown right away. Otherwise it
        // waits for onAccessId.
        if (SensibillSDK.getState() == CoreState.STARTED) {
            showReceiptsUi()
        }
    }

    /**
     * Callback called after requesting an access id using receiptsHandlerFragment
     *
     * @param accessId access id found after a request user info
     */
    override fun onAccessId(accessId: String?) {
        this.accessId = accessId
        setupSensibill()
    }

    /**
     * Start the Sensibill sdk after we have received an accessId.
     * If the sdk has already started simply show the receipts UI.
     */
    private fun setupSensibill() {
        // A missing accessId is only logged. No error state is shown.
        if (accessId != null) {
            // STOPPED initializes first; that listener observes transactions and then starts the
            // SDK. INITIALIZED starts the SDK, and STARTED only shows the UI.
            when (SensibillSDK.getState()) {
                CoreState.STOPPED -> // Sensibill initialization was not done. We will initialize the SDK here
                    initSensibillSdk(accessId)
                CoreState.INITIALIZED -> startSdk(accessId)
                CoreState.STARTED -> showReceiptsUi()
            }
        } else {
            Logger.log("Called setupSensibill() but no available accessId")
        }
    }

    /**
     * Initialize Sensibill library using an accessId previously found with a user request
     *
     * @param accessId access id found after a request user info
     */
    private fun initSensibillSdk(accessId: String?) {
        val configuration = FunctionalConfiguration()
        configuration.functionalConfiguration.isShowSearchInReceiptList = true

        // The string resource must name a DefaultEnvironment constant exactly, or valueOf throws
        // IllegalArgumentException.
        val environment =
            DefaultEnvironment.valueOf(Utils.getStringForId(R.string.sensibill_environment))
        val builder = InitializationBuilder(
            applicationContext, environment
        )
        builder.configuration(configuration)
            .certificatePinning(false)
            .onTrackEventListener(trackEventListener)

            /* A {@link TokenProvider} that will be used when the current auth token is no longer
             * valid for this user. */
            .authTokenProvider(object : TokenProvider {
                override fun provideTokenReplacement(
                    oldAuthToken: String, userIdentifier: String,
                    onTokenProviderListener: TokenProvider.OnTokenProviderListener
                ) {
                    requestAccessToken(oldAuthToken, object : AuthCallback {
                        override fun onTokenReceived(token: String) {
                            // A refresh that returns the same token as the old one counts as a
                            // failure, so the SDK is not handed a token it already rejected.
                            if (oldAuthToken != null && oldAuthToken == token) {
                                onTokenProviderListener.onFailed("Failed to receive token.")
                                receiptsHandlerFragment.showErrorState()
                            } else if (token != null) {
                                // A null token that is not equal to the old token reaches neither
                                // listener callback.
                                onTokenProviderListener.onTokenProvided(token)
                            }
                        }

                        override fun onError(error: String) {
                            onTokenProviderListener.onFailed(error)
                            Logger.log("Token failure")
                            receiptsHandlerFragment.showErrorState()
                        }
                    })
                }
            })
        val initializer = builder.build()
        SensibillSDK.initialize(
            initializer,
            object : SDKInitializeListener {
                override fun onInitialized() {
                    Logger.log("Sensibill SDK initialised")
                    // The observer is registered on successful initialization, before start;
                    // onCreate registers it when the SDK was already set up.
                    observeTransactions()
                    startSdk(accessId)
                }

                // A failed initialization is logged and shows the handler fragment's error state.
                override fun onInitializationFailed() {
                    Logger.log("Failed to start Sensibill SDK")
                    receiptsHandlerFragment.showErrorState()
                }
            })
    }

    /**
     * Start the Sensibill sdk for given accessId
     */
    private fun startSdk(accessId: String?) {
        // A null accessId does nothing: there is no start, log or error state.
        if (accessId != null) {
            Logger.log("Starting SDK...")
            SensibillSDK.start(
                accessId,
                object : SDKStartup {
                    override fun onSDKStarted() {
                        Logger.log("SDK started")
                        showReceiptsUi()
                    }

                    // A start failure is logged by error name and shows the handler fragment's
                    // error state.
                    override fun onSDKFailed(loginError: LoginError, message: String) {
                        Logger.log("SDK failed ${loginError.name}")
                        receiptsHandlerFragment.showErrorState()
                    }
                })
        }
    }

    /**
     * Observe new transactions received
     */
    fun observeTransactions() {
        // Only COMPLETED transactions that carry a receiptId are tracked and logged.
        SensibillSDK.addTransactionDataObserver(TransactionDataObserver.fromLambda { transaction ->
            if (transaction.status === Transaction.Status.COMPLETED && transaction.receiptId != null) {
                // Log event on analytics
                AnalyticsTracker.logAppEvent(IfsAppEvent.RECEIPT_IMAGE_CAPTURED_SUCCESS)
                receiptsHandlerFragment.logReceiptId(transaction.receiptId!!)
            }
        }.also { transactionObserver = it })
    }

    /**
     * Load Receipts UI SDK frame and show it in the view
     */
    private fun showReceiptsUi() {
        // The loading frame is hidden and the content frame shown before the receipts fragment is
        // added, unless it is already present.
        receiptsHandlerFragment.onBack()
        setLoadingVisibility(View.GONE)
        setContentVisibility(View.VISIBLE)
        if (supportFragmentManager.findFragmentByTag("RECEIPTS_FRAGMENT_TAG") == null) {
            Logger.log("Add Fragment to Activity")
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(
                R.id.receipts_sensibill_fragment_frame,
                WebUiFragment(), "RECEIPTS_FRAGMENT_TAG"
            )
            transaction.commit()
        }
    }

    /**
     * Requests a new access token through receiptsHandlerFragment, using oldToken or
     * the stored token, and keeps tokenListener to receive the result.
     */
    fun requestAccessToken(oldToken: String?, tokenListener: AuthCallback) {
        // Only one listener is kept. A newer request replaces an earlier one, and onAccessToken
        // reports only to the latest.
        this.tokenListener = tokenListener
        // With no old token, the stored token is used. It is null if onAccessToken has never
        // stored one.
        val token = oldToken
            ?: Prefs.getStringOrDefault("RECEIPT_ACCESS_TOKEN", null)
        receiptsHandlerFragment.submitInfo(
            IntegrationUserTokenInfoObj(token),
            false
        )
    }

    /**
     * Retry the last request made.
     *
     *
     * Use received dataContainer if available or request it through receiptsHandlerFragment.
     */
    fun retryRequest(view: View) {
        val dataContainer = SessionState.getInstance()
            .getDataContainer(IntegrationUserDataContainer::class.java.name)
        if (dataContainer is IntegrationUserDataContainer) {
            // A cached container plus an INITIALIZED SDK lets the stored internal id start the SDK
            // directly. Otherwise the stored token is resent. With no container, user info is
            // requested from scratch.
            if (SensibillSDK.getState() == CoreState.INITIALIZED) {
                onAccessId(dataContainer.integrationUserInternalId)
            } else {
                val token = Prefs.getStringOrDefault("RECEIPT_ACCESS_TOKEN", null)
                receiptsHandlerFragment.submitInfo(
                    IntegrationUserTokenInfoObj(token),
                    false
                )
            }
        } else {
            receiptsHandlerFragment.submitInfo(IntegrationUserInfoObj(), false)
        }
    }

    companion object {
        private val GONE = View.GONE
    }
}
