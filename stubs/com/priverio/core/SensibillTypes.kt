// Stand-in types of the receipts (Sensibill) SDK core that SensibillCore/SensibillSDK and ReceiptsActivity name.
package com.priverio.core

/** The SDK's life cycle. */
enum class CoreState {
    STOPPED,
    INITIALIZED,
    STARTED
}

/** Why starting the SDK for a user failed. */
enum class LoginError {
    NETWORK,
    UNAUTHORIZED,
    UNKNOWN
}

/** The settings the SDK is initialized with (built by an InitializationBuilder). */
open class Initializer

/** Told when initializing the SDK ends. */
interface SDKInitializeListener {
    fun onInitialized()

    fun onInitializationFailed()
}

/** Told when starting the SDK for a user ends. */
interface SDKStartup {
    fun onSDKStarted()

    fun onSDKFailed(loginError: LoginError, message: String)
}
