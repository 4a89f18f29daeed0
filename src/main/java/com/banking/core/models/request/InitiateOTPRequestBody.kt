/*
 * Request body for starting an OTP, with optional phone and email contacts in validated and plain
 * slots; every field defaults to null or an empty list, so any subset can be sent.
 */
package com.banking.core.models.request

data class InitiateOTPRequestBody(
    val validatedPhoneNumbers: PhoneNumberModel? = null,
    val validatedEmail: EmailModel? = null,
    val phoneNumbers: PhoneNumberModel? = null,
    val email: EmailModel? = null
) {
    data class PhoneNumberModel(var phoneNumber: List<IdModel> = emptyList())
    data class EmailModel(val id: String? = null, val address: String? = null)
    data class IdModel(
        val id: String? = null,
        val number: String? = null,
        val protocol: String? = null,
        val countryCode: String? = null
    )

}
