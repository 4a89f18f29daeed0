/*
 * Holds the result of starting an OTP check with every field nullable, and is both JSON-mapped and
 * Parcelable so it can be passed between Android components.
 */
package com.banking.core.models.response

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class InitiateOTPResponseModel(
    val institutionId: String?,
    val status: String?,
    val validatedPhoneNumbers: PhoneNumberModel?,
    val validatedEmail: EmailModel?
) : BaseResponse(), Parcelable {

    @Parcelize
    data class PhoneNumberModel(
        var phoneNumber: List<IdModel> = listOf()) : Parcelable

    @Parcelize
    data class IdModel(val id: String?) : Parcelable

    @Parcelize
    data class EmailModel(val id: String?) : Parcelable
}
