package com.banking.bankinglibrary.utils

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.datacontainer.InitiateOOBDataContainer
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer
import com.banking.bankinglibrary.model.datacontainer.authentication.APXAuthentication
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo
import com.banking.bankinglibrary.model.request.beans.AuthTokenAlternateInfoObj
import com.banking.bankinglibrary.model.request.beans.AuthTokenInfoObj
import com.banking.bankinglibrary.model.request.beans.ChangePasswordInfoObj

/**
 * The APX authentication calls: the bodies built from the request beans, and the answers mapped
 * to the containers the sign-in screens read.
 */
object RequestBodyMapper {

    /** An authentication's answer (status only), as the OOB screens read it. */
    @JvmStatic
    fun mapAuthentication(authentication: APXAuthentication): BaseDataContainer {
        val container = InitiateOOBDataContainer()
        container.mfaStatus = authentication.status?.name
        return container
    }

    /**
     * The sign-in's answer: SECONDARY_AUTHENTICATION with the answer's status, the validated
     * destinations (numbers shown, SMS and call contacts by number, as the screens look them up), the TOTP token and the flags the
     * server sends as additional info.
     */
    @JvmStatic
    fun mapMfaAuthentication(authentication: APXAuthentication): MFADataContainer {
        val container = MFADataContainer()
        container.mfaType = "SECONDARY_AUTHENTICATION"
        container.mfaStatus = authentication.status?.name
        container.apxAuthenticationResponse = authentication
        container.totpTokenId = authentication.validatedTotpToken?.id
        val numbers = ArrayList<String>()
        authentication.validatedPhoneNumbers?.phoneNumber?.forEach { phone ->
            val contact = ContactInfo()
            contact.protocol = phone.protocol?.name
            contact.contactInfo = phone.number
            contact.countryCode = phone.countryCode
            contact.nickname = phone.nickname
            contact.idType = phone.id
            contact.isActivated = true
            if (phone.number != null && phone.number !in numbers) numbers.add(phone.number!!)
            val map = if (phone.protocol == com.banking.bankinglibrary.model.datacontainer.authentication.APXPhoneNumber.Protocol.VOICE) container.callMap else container.smsMap
            map[phone.number ?: ""] = contact
        }
        container.displayNumberList = numbers
        authentication.additionalInfo?.entry?.forEach { entry ->
            val on = entry.value == true || entry.value == "true"
            when (entry.key) {
                "isFirstTimeOOBUser" -> container.isFirstTimeOOBUser = on
                "setupMfa" -> container.isSetupMfa = on
                "isTotpPromptEnabled" -> container.isTotpPromptEnabled = on
            }
        }
        return container
    }

    /** A sign-in error whose code the app knows gets the app's own message for it. */
    @JvmStatic
    fun mapError(errorDataContainer: ErrorDataContainer) {
        val code = errorDataContainer.errorCode ?: return
        val message = Utils.getErrorMessageForCode(code)
        if (message != Utils.getResourceString(R.string.AlertMessage_BackendServerError)) {
            errorDataContainer.errorMessage = message
        }
    }
}

/** The sign-in with user name and password. */
val AuthTokenInfoObj.authTokenBody: APXAuthentication
    get() = APXAuthentication(userName = userName, password = password, requestChannel = APXAuthentication.RequestChannel.MOBILE_APP)

/** The sign-in with the device's alternate (biometric) credential. */
fun AuthTokenAlternateInfoObj.alternateAuthBody(credential: String?): APXAuthentication =
    APXAuthentication(institutionId = fiId, alternateCredentialValue = credential ?: value,
        alternateCredentialType = type?.let { t -> APXAuthentication.AlternateCredentialType.values().firstOrNull { it.name == t } },
        requestChannel = APXAuthentication.RequestChannel.MOBILE_APP)

/** A password change: the new password with the old one. */
val ChangePasswordInfoObj.changePasswordBody: APXAuthentication
    get() = APXAuthentication(userName = userName, password = newPassword, oldPassword = oldPassword)
