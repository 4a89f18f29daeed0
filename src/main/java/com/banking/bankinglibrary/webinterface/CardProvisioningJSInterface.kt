package com.banking.bankinglibrary.webinterface

/**
 * What the card web page calls on the app to add a card to a device wallet.
 */
interface CardProvisioningJSInterface {
    fun initialize()
    fun containsCard(cardDigits: String)
    fun pushCard(cardDigits: String, walletName: String?)
    fun returnCardOpaqueData(cardOpaqueData: String?)
    fun viewMockWallet()
}
