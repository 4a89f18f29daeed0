package com.banking.bankinglibrary.webinterface

import android.webkit.JavascriptInterface

import com.banking.bankinglibrary.utils.AccountHelper
import com.banking.bankinglibrary.utils.Utils

/**
 * Invalidates cached account data whenever the page posts a message.
 */
class NoCacheJavascriptInterface {

    /**
     * Any message, whatever its data, clears account caches and marks accounts for refresh.
     */
    @JavascriptInterface
    fun postMessage(data: String) {
        Utils.resetAccountCaches()
        AccountHelper.getAccountDetailsContainer()?.setNoCacheEnabled(true)
        Utils.markAccountsForRefresh()
    }

}
