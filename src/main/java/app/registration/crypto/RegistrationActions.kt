/*
 * Declares the three user-triggered steps of the crypto registration flow.
 */
package app.registration.crypto

interface RegistrationActions {
    fun startRegistration()
    fun checkUserEligibility()
    fun submitCryptoUser()
}
