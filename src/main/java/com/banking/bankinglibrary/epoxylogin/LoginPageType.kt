package com.banking.bankinglibrary.epoxylogin

/**
 * Which login page the sign-in screen shows; the retail page reads the login page configuration.
 */
enum class LoginPageType {
    RETAIL
}
