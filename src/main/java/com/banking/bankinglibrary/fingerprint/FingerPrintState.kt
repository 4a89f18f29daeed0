package com.banking.bankinglibrary.fingerprint

/**
 * The outcome a fingerprint (biometric) step reports: the prompt's authentication results and the
 * server-side enrolment and verification results.
 */
enum class FingerPrintState {
    AUTHENTICATION_ERROR,
    AUTHENTICATION_FAILED,
    AUTHENTICATION_HELP,
    AUTHENTICATION_KEY_INVALIDATED,
    AUTHENTICATION_PARTIAL_SUCCESS,
    DEMO_USER_FINGERPRINT_ENROLLMENT_ERROR,
    ENROLLMENT_ERROR,
    ENROLLMENT_SUCCESS,
    SYSTEM_ERROR,
    TIMEOUT_ERROR,
    UNENROLLMENT_ERROR,
    VERIFICATION_ERROR,
    VERIFICATION_SUCCESS
}
