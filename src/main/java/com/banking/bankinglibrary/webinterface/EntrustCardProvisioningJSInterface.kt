package com.banking.bankinglibrary.webinterface

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.entrust.digitalcard.shared.devicewallet.DeviceWalletStatus
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import logging.Logger
import mock.MockWalletIntents
import org.json.JSONObject
import sdk.Callback
import sdk.DigitalCardError
import sdk.EntrustConfig
import app.ui2.BankingFragment
import wallet.DeviceWallet
import wallet.DeviceWalletManager
import wallet.DeviceWalletOpaqueDataProvider
import wallet.DeviceWalletOpaqueDataReceiverJob
import wallet.EntrustObject
import wallet.PushCardOption

/**
 * Bridge between Entrust digital content ("Cards") and the host App JavaScript layer.
 */
class EntrustCardProvisioningJSInterface(
    private val fragment: BankingFragment,
    @SuppressLint("StaticFieldLeak")
    private val webView: WebView,
    ) : CardProvisioningJSInterface {

    companion object {
        /**
         * These are shared by every instance and outlive any single fragment or WebView.
         */
        val cardOpaqueDataLiveData = MutableLiveData<String>()
        val moshi: Moshi = Moshi.Builder().build()
    }

    /**
     * This is assigned only in initialize, so loadWallets before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var walletManager: DeviceWalletManager
    /**
     * This is replaced on each initialize and read by containsCard and pushCard to match wallets
     * by name.
     */
    private var deviceWallets: List<DeviceWallet> = emptyList()


    // Called by the JavaScript layer to set up the SDK and report the wallets available on the device.
    @JavascriptInterface
    override fun initialize() {
        Logger.debug("CARDS UI/JS layer is Initializing, hash = %d", hashCode())
        // Prod turns off SDK logging, the mock wallet and debug mode before the wallet manager is
        // created.
        applyEnvironment(DeviceWalletEnvironment.Prod)

        // Create the wallet manager
        walletManager = DeviceWalletManager.create(fragment.requireActivity())
        // Send the wallet names to the HTML page
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            deviceWallets = loadWallets() ?: emptyList()
            // The names go out as a JSON array of strings, for example ["A","B"], or [] when
            // loading failed.
            val jsonString = moshi.adapter(List::class.java).toJson(deviceWallets.map { it.name })
            Logger.info("Wallet JSON: $jsonString")
            // Send the response back to the host to an expected event listener 'initializationComplete'.
            callJsFunction("initializationComplete", jsonString)
        }
    }

    /**
     * Retrieves the device wallets from the wallet manager.
     *
     * Uses a suspending coroutine to bridge the SDK's callback-based API
     * into Kotlin coroutines.
     *
     * @return The list of [DeviceWallet] instances reported by the SDK.
     */
    suspend fun loadWallets(): List<DeviceWallet>? {
        Logger.info("===== Native layer checking SDK to get the list of wallets on the device and getWallet() is called.")
        // Each callback path resumes exactly once. On error the SDK error is sent to JS first,
        // then null is returned, which initialize turns into an empty wallet list.
        return suspendCoroutine { continuation ->
            walletManager.getWallets(object : Callback<List<DeviceWallet>> {
                override fun onSuccess(result: List<DeviceWallet>) {
                    continuation.resume(result)
                }

                override fun onError(error: DigitalCardError?) {
                    sendErrorWithCode("", error?.code, error?.message)
                    continuation.resume(null)
                }
            })
        }
    }

    // Asks the wallet whether the card can be pushed into it.
    suspend fun canPushCard(lastDigits: String, deviceWallet: DeviceWallet): Boolean {
        return suspendCoroutine { continuation ->
            deviceWallet.canPushCard(lastDigits, object : Callback<Boolean> {
                override fun onSuccess(result: Boolean) {
                    continuation.resume(result)
                }

                override fun onError(error: DigitalCardError?) {
                    sendErrorWithCode(lastDigits, error?.code, error?.message)
                    // An SDK error is treated as "cannot push", after reporting it to JS under
                    // these card digits.
                    continuation.resume(false)
                }
            })
        }
    }

    suspend fun determineCardMembership(cardDigits: String): List<CardMembership> {
        // Wallets are queried one after another, each suspending until its callback fires. This
        // uses the list cached by initialize, so before that completes the result is an empty
        // list.
        return deviceWallets.map { deviceWallet ->
            val canPushCard = canPushCard(cardDigits, deviceWallet)
            // The membership flag is the inverse of canPushCard, so a wallet that cannot accept
            // the card is reported as already holding it. With wallets A and B where only B
            // rejects, the result is A false and B true.
            CardMembership(deviceWallet.name, !canPushCard)
        }

    }

    @JavascriptInterface
    override fun containsCard(cardDigits: String) {
        Logger.info("CARDS UI/JS layer checking containsCard() for Card: $cardDigits")
        if (TextUtils.isEmpty(cardDigits)) {
            val errorMessage = "CARDS UI/JS layer calling containsCard() with cardDigits as null or empty."
            val errorCode = 3005
            sendErrorWithCode("NA", errorCode, errorMessage)
            return
        }
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val cardMemberships = determineCardMembership(cardDigits)

            Logger.info("For the card digits $cardDigits Determine CardMembership $cardMemberships.")
            val jsonString = moshi.adapter(List::class.java).toJson(cardMemberships)
            callJsFunction("containsCardComplete", jsonString)
        }
    }


    /**
     * Add the Card to the Specified DeviceWallet by calling the pushCard API.
     *
     * @param cardDigits The last digits of the card
     * @param walletName name of the Wallet to push card into
     */
    @JavascriptInterface
    override fun pushCard(cardDigits: String, walletName: String?) {

        Logger.info("CARDS UI/JS layer calling pushCard() to add card " + cardDigits + " using " + walletName)
        if (TextUtils.isEmpty(cardDigits)) {
            val errorMessage = "CARDS UI/JS layer calling pushCard() with cardDigits as null or empty."
            val errorCode = 3006
            sendErrorWithCode("NA", errorCode, errorMessage)
            return
        }
        if (TextUtils.isEmpty(walletName)) {
            val errorMessage = "CARDS UI/JS layer calling pushCard() with walletName as null or empty."
            val errorCode = 3007
            sendErrorWithCode(cardDigits, errorCode, errorMessage)
            return
        }

        // If no cached wallet has this name, an error is sent to JS. That includes
        // calls made before initialize has loaded wallets.
        val deviceWallet = deviceWallets.firstOrNull {
            it.name == walletName
        }
        if (deviceWallet == null) {
            sendErrorWithCode(cardDigits, null, "CARDS UI/JS layer calling pushCard() with unknown walletName $walletName.")
            return
        }

        // Every status other than Active is reported through sendDeviceWalletError, whose payload
        // carries the wallet instead of a numeric code.
        when (deviceWallet.status) {
            DeviceWalletStatus.Active -> {
                val pushOpaqueDataProvider = object : DeviceWalletOpaqueDataProvider {
                    override fun provideOpaqueData(
                        entrustObject: EntrustObject?,
                        option: PushCardOption?,
                        job: DeviceWalletOpaqueDataReceiverJob?
                    ) {
                        job?.complete()
                    }
                }

                val pushCardCallback = object : Callback<Unit> {
                    override fun onSuccess(result: Unit) {
                    }

                    override fun onError(error: DigitalCardError?) {
                        sendErrorWithCode(cardDigits, error?.code, error?.message)
                    }
                }

                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    val canPushCard = canPushCard(cardDigits, deviceWallet)
                    if(!canPushCard) {
                        val message = "MOBILE Native layer receives rejection to add card " + cardDigits +
                                    " in wallet " + deviceWallet.name + " by deviceWallet.canPushCard()."
                        Logger.error(message)
                        sendErrorWithCode(cardDigits, 3001, message)
                        return@launch
                    }
                    try {
                        Logger.info("MOBILE Native layer pushing card to SDK to get it added in the wallet.")
                        deviceWallet.pushCard(fragment.requireActivity(), walletName ?: "", cardDigits, pushOpaqueDataProvider, pushCardCallback)
                    }
                    catch (error: Exception)  {
                        Logger.info("MOBILE Native layer gets exception while pushing card to SDK to get it added in the wallet.")
                        sendErrorWithCode(cardDigits, 3002, error.message)
                    }

                }
            }
            DeviceWalletStatus.NotSupported -> sendDeviceWalletError(cardDigits, deviceWallet)

            DeviceWalletStatus.NotConfigured -> sendDeviceWalletError(cardDigits, deviceWallet)

            else -> sendDeviceWalletError(cardDigits, deviceWallet)
        }
    }

    fun sendDeviceWalletError(lastDigits: String, deviceWallet: DeviceWallet) {
        val params = ErrorParams(lastDigits, deviceWallet)

        Logger.info("Device Wallet Error sent to JS without separate code with message: " + moshi.adapter(ErrorParams::class.java).toJson(params))
        val jsonString = moshi.adapter(ErrorParams::class.java).toJson(params)
        callJsFunction("error", jsonString)
    }

    /**
     * Sends an error with the given code and message to the JavaScript layer.
     */
    fun sendErrorWithCode(lastDigits: String, code: Int?, message: String?) {
        val params = ErrorParams(lastDigits, code, message)

        Logger.info("Error sent to JS WITH Code $code with message: $message")
        val jsonString = moshi.adapter(ErrorParams::class.java).toJson(params)
        callJsFunction("error", jsonString)
    }

    /**
     * Logs the result of an activity started for the Entrust SDK.
     *
     * @param requestCode  The integer request code of the finished activity.
     * @param resultCode   The integer result code returned by the child activity through its setResult().
     * @param data         An Intent that can return result data to the caller (various data can be attached to Intent "extras").
     */
    fun onEntrustActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Logger.info("MOBILE Native layer onEntrustActivityResult requestCode: $requestCode, resultCode: $resultCode .")

    /**
     * This method is called by the JavaScript layer to provide the Native SDK with card opaque data.
     *
     * @param cardOpaqueData is the string containing the card data.
     */
    @JavascriptInterface
    override fun returnCardOpaqueData(cardOpaqueData: String?) {
        Logger.info("CARDS UI/JS layer calling returnCardOpaqueData")
        // postValue is used because @JavascriptInterface methods are not called on the main
        // thread. A non-null empty string is still posted to observers before the empty check
        // below clears them.
        cardOpaqueData?.let { cardOpaqueDataLiveData.postValue(it) }
        if (TextUtils.isEmpty(cardOpaqueData)) {
            Logger.info("CARDS UI/JS layer returning data as $cardOpaqueData value")
            removeCardLiveDataObservers()
            val errorMessage = "MOBILE Native layer receives card data as $cardOpaqueData from Cards/UI layer."
            sendErrorWithCode("", 3004, errorMessage)
        }
    }

    fun removeCardLiveDataObservers(){
        // LiveData.removeObservers and setValue must be called on the main thread. Observers are
        // removed before the value is reset to "", so the reset reaches none of them.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            Logger.debug("remove CardLiveData Observers")
            cardOpaqueDataLiveData.removeObservers(fragment.viewLifecycleOwner)
            cardOpaqueDataLiveData.value = ""
        }
    }

    @JavascriptInterface
    override fun viewMockWallet() {
        // initialize applies Prod, which disables the mock wallet, so after initialize this starts
        // nothing.
        if (EntrustConfig.isMockWalletEnabled()) {
            fragment.startActivity(
                MockWalletIntents.create(fragment.requireContext())
            )
        }
    }

    /**
     * Applies the SDK configuration for the given environment.
     *
     * @param environment the environment to apply the appropriate configuration for
     */
    fun applyEnvironment(environment: DeviceWalletEnvironment) {
        when (environment) {
            DeviceWalletEnvironment.Demo -> {
                // Nothing to configure.
            }
            DeviceWalletEnvironment.Sandbox -> {
                // Nothing to configure.
            }
            DeviceWalletEnvironment.Prod -> {
                Logger.info("===== Native layer setting Entrust Prod Environment")
                EntrustConfig.setLoggingEnabled(false)
                EntrustConfig.setMockWalletEnabled(false)
                EntrustConfig.setDebugEnabled(false)
            }
        }
    }

    /**
     * Calls a JavaScript function in the web view with the given JSON string as its argument.
     *
     * @param functionName is the string containing the JS function name.
     * @param jsonString is the string containing the jsonString.
     */
    fun callJsFunction(functionName: String, jsonString: String, callback: ValueCallback<String>? = null) {
        // evaluateJavascript must run on the WebView's UI thread, and callers here run on
        // Dispatchers.IO or the JavaScript bridge thread, so the call is posted to the view.
        webView.post {
            // The argument is passed as a quoted JS string literal so quotes and backslashes survive.
            webView.evaluateJavascript("$functionName(${JSONObject.quote(jsonString)});", callback)
        }
    }
}
