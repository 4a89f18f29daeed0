package app.auth.keys

import com.banking.bankinglibrary.fingerprint.FingerPrintState

/**
 * One result of a fingerprint step: the cipher text and iv of an enrolment, the secret a verified
 * fingerprint unlocked, the state, and the prompt's message and error code (-1 when none).
 */
class FingerPrintEvent(
    val cipherText: String?,
    val iv: String?,
    val password: String?,
    var state: FingerPrintState,
    var statusMessage: String?,
    val errorCode: Int
)
