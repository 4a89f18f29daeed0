/*
 * Callback contract reporting either a received token string or an error message.
 */
package com.banking.bankinglibrary.activities

interface AuthCallback {
    fun onTokenReceived(token: String)
    fun onError(error: String)
}
