package com.banking.bankinglibrary.model.datacontainer.authentication

import com.banking.bankinglibrary.model.datacontainer.common.APXAdditionalInfo
import com.banking.bankinglibrary.model.datacontainer.common.APXWarnings
import com.squareup.moshi.JsonClass

/**
 * Represents the authentication request/response.
 */
@JsonClass(generateAdapter = true)
data class APXAuthentication(
    /**
     * The user name for authentication.
     */
    var userName: String? = null,
    /**
     * The password for authentication.
     */
    var password: String? = null,
    /**
     * The old password to replace the existing password.
     */
    var oldPassword: String? = null,
    /**
     * An optional institution identifier for the request.
     */
    var institutionId: String? = null,
    var oneTimePasscode: String? = null,
    /**
     * The authentication status.
     */
    var status: Status? = null,
    /**
     * The phone numbers for the authentication user
     */
    var phoneNumbers: APXPhoneNumbers? = null,
    /**
     * The validated phone numbers for the authentication user
     */
    var validatedPhoneNumbers: APXPhoneNumbers? = null,
    /**
     * The validated email for the authentication user
     */
    var validatedEmail: APXEmail? = null,
    /**
     * The validated TOTP token.
     */
    var validatedTotpToken: APXTOTPToken? = null,
    /**
     * Indicates whether this is a private device or not.
     */
    var privateDevice: Boolean? = null,
    /**
     * The request channel from which this request originated.
     */
    var requestChannel: RequestChannel? = null,
    var alternateCredentialValue: String? = null,
    var alternateCredentialType: AlternateCredentialType? = null,
    var deviceId: String? = null,
    var additionalInfo: APXAdditionalInfo? = null,
    var warnings: APXWarnings? = null
) {

    /**
     * Represents the authentication status
     */
    enum class Status {
        /**
         * Moshi maps each constant by its exact name. Renaming one changes the JSON accepted and
         * sent, and an unlisted value fails parsing instead of becoming null.
         */
        SECONDARY_AUTHENTICATION_REQUIRED,
        VERIFICATION_REQUIRED,
        AUTHENTICATED,
        INITIATED,
        ACCEPTED,
        DENIED,
        TIMED_OUT,
        EXCEEDED,
        IGNORE,
        INVALID
    }

    /**
     * Identifies the request channel
     */
    enum class RequestChannel {
        /**
         * These names are the JSON values, so a new channel needs a matching constant here.
         */
        WEB,
        MOBILE_APP,
        OTHER
    }

    /**
     * Identifies the allowed types of alternate credentials
     */
    enum class AlternateCredentialType {
        /**
         * Matched by exact name in JSON, so any other credential type fails parsing.
         */
        ANDROID_FINGERPRINT,
        FACE_ID
    }
}
