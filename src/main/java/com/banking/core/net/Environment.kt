package com.banking.core.net

/**
 * The server environments the app can be pointed at. Every one of them is reached at [apiURI],
 * which is read from [baseUrl]: by default the stand-in server on this machine.
 */
enum class Environment {
    PROD, QAL1, QAL2, STAGE, HTTPSIM;

    val apiURI: String
        get() = baseUrl

    companion object {
        @JvmStatic
        var baseUrl: String = "http://127.0.0.1:8080/"
    }
}
