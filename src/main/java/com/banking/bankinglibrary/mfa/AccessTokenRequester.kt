/*
 * Contract for starting OTP verification from an authorization header.
 */
package com.banking.bankinglibrary.mfa

interface AccessTokenRequester {
    fun requestAccessToken(authorizationHeader: String)
}
