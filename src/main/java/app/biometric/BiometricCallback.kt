/*
 * Receives the outcome of a biometric prompt: success with its result, a failed attempt, or an
 * error code with its message.
 */
package app.biometric

import androidx.biometric.BiometricPrompt

interface BiometricCallback {
    fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult)
    fun onAuthenticationFailed()
    fun onAuthenticationError(errCode: Int, errString: CharSequence)
}
