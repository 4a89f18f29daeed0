/*
 * Builds and queries the MFA contact choices (phone numbers, email, authenticator token) found in
 * the authentication response held by the session's MFADataContainer. Each function looks the
 * container up in SessionState by the class's name on every call. When the container is absent,
 * the builders return empty results and most predicates return false. Phone entries are grouped by
 * number, so each number becomes one option with one action per protocol entry. findContactOption
 * and isAuthenticatorAction then map a chosen action id back to its option.
 */
package com.banking.bankinglibrary.mfa

import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer
import com.banking.bankinglibrary.model.datacontainer.authentication.APXPhoneNumber
import com.banking.core.models.response.InitiateOTPResponseModel
import app.session.SessionState
import config.ConfigLoader
import unnamed.ContactAction
import unnamed.ContactActionType
import unnamed.MfaContactOption

/**
 * Scans options in order and returns the first one owning an action with this id, so a duplicate
 * id resolves to the earliest option; an empty list or no match yields null.
 */
fun findContactOption(mfaContactOptions: List<MfaContactOption>, contactActionId: String): MfaContactOption? {
    for (option in mfaContactOptions) {
        if (option.actions.isNotEmpty()) {
            for (action in option.actions) {
                if (action.id == contactActionId) {
                    return option
                }
            }
        }
    }
    return null
}

/**
 * Prefers the id of the first validated phone entry and falls back to the email id only when the
 * phone list is null or empty; null when neither exists.
 */
fun InitiateOTPResponseModel.getFirstValidatedId(): String? {
    return validatedPhoneNumbers?.phoneNumber?.firstOrNull()?.id ?: validatedEmail?.id
}

/**
 * Returns the option whose value equals info, a phone number or an email address. Example: entries
 * "555"/SMS/id a and "555"/VOICE/id b with info "555" give option("555", [Text a, Call b]).
 */
fun buildContactOption(info: String): MfaContactOption {
    // Placeholder with blank value and no actions, returned unchanged when the container is
    // missing or nothing matches info.
    var contactOption = MfaContactOption("", mutableListOf())
    if (SessionState.getInstance().getDataContainer(MFADataContainer::class.java.name) != null) {
        val mfaDataContainer = SessionState.getInstance().getDataContainer(MFADataContainer::class.java.name) as MFADataContainer
        val response = mfaDataContainer.getApxAuthenticationResponse()
        // After filtering on info every entry shares one number, so groupBy yields at most one
        // group.
        response.validatedPhoneNumbers?.phoneNumber?.let { phones ->
            phones
                .filter { it.number == info }
                .groupBy { it.number }
                .forEach { (number, phoneList) ->
                    var actions = MutableList(phoneList.size) { index ->
                        val phone = phoneList[index]
                        // A null protocol throws NotImplementedError and a null id throws via !!,
                        // aborting the whole build.
                        val type = when (phone.protocol) {
                            null -> throw NotImplementedError()
                            APXPhoneNumber.Protocol.SMS -> ContactActionType.Text
                            APXPhoneNumber.Protocol.VOICE -> ContactActionType.Call
                        }
                        ContactAction(id = phone.id!!, type = type)
                    }
                    contactOption = MfaContactOption(info, actions)
                }
        }
        // Checked after phones, so if info matches both a phone number and the email address, the
        // email option replaces the phone option.
        response.validatedEmail?.let { email ->
            if (email.address == info) {
                contactOption = MfaContactOption(
                    email.address,
                    listOf(
                        ContactAction(
                            email.id,
                            ContactActionType.Email
                        )
                    )
                )
            }
        }
    }
    return contactOption
}

/**
 * Order is phone options first, then email, then the authenticator. Example: "555" SMS+VOICE,
 * "777" SMS and an email give three options, "555" with two actions.
 */
fun getContactOptions(): MutableList<MfaContactOption> {
    val result = mutableListOf<MfaContactOption>()
    if (SessionState.getInstance().getDataContainer(MFADataContainer::class.java.name) != null) {
        val mfaDataContainer = SessionState.getInstance().getDataContainer(MFADataContainer::class.java.name) as MFADataContainer
        val response = mfaDataContainer.getApxAuthenticationResponse()

        response.validatedPhoneNumbers?.phoneNumber?.let { phones ->
            phones.groupBy { it.number }.forEach { (number, phoneList) ->
                val actions = mutableListOf<ContactAction>()

                for (phone in phoneList) {
                    val type = when (phone.protocol) {
                        null -> throw NotImplementedError()
                        APXPhoneNumber.Protocol.SMS -> ContactActionType.Text
                        APXPhoneNumber.Protocol.VOICE -> ContactActionType.Call
                    }
                    actions += ContactAction(phone.id!!, type)
                }

                // A null number becomes its own group key and throws here.
                result.add(MfaContactOption(number!!, actions))
            }
        }
        response.validatedEmail?.let { email ->
            result.add(
                MfaContactOption(
                    email.address,
                    listOf(
                        ContactAction(
                            email.id,
                            ContactActionType.Email
                        )
                    )
                )
            )
        }
        // Configuration is read only when the container exists; the TOTP option needs both the
        // flag and a token in the response.
        var fiConfig = ConfigLoader.getConfiguration(FISpecificConfiguration::class.java)
        if(fiConfig.apx.authentication.totp.isEnabled) {
            response.validatedTotpToken?.let{token ->
                result.add(
                    MfaContactOption(
                        "Authenticator",
                        listOf(
                            ContactAction(
                                token.id,
                                ContactActionType.Authenticator
                            )
                        )
                    )
                )
            }
        }
    }
    return result
}

/**
 * One Edit action per distinct phone number and one for the email; phone edit actions carry a
 * blank id because they stand for the number, not a specific protocol entry.
 */
fun getEditContactOptions(): MutableList<MfaContactOption> {
    val result = mutableListOf<MfaContactOption>()
    if (SessionState.getInstance().getDataContainer(MFADataContainer::class.java.name) != null) {
        val mfaDataContainer = SessionState.getInstance().getDataContainer(MFADataContainer::class.java.name) as MFADataContainer
        val response = mfaDataContainer.getApxAuthenticationResponse()

        response.validatedPhoneNumbers?.phoneNumber?.let { phones ->
            phones.groupBy { it.number }.forEach { (number, phoneList) ->
                val actions = listOf(ContactAction("", ContactActionType.Edit))
                result.add(MfaContactOption(number!!, actions))
            }
        }
        response.validatedEmail?.let { email ->
            result.add(
                MfaContactOption(
                    email.address,
                    listOf(
                        ContactAction(
                            email.id,
                            ContactActionType.Edit
                        )
                    )
                )
            )
        }
    }
    return result
}

/**
 * True only for a non-null option holding an action with this id whose type is Authenticator; null
 * option gives false.
 */
fun isAuthenticatorAction(mfaContactOption: MfaContactOption?, actionId: String): Boolean {
    return mfaContactOption?.actions?.any { it.id == actionId && it.type == ContactActionType.Authenticator } ?: false
}

/**
 * Safe cast: an absent container or one of another type gives false.
 */
fun isFirstTimeOobUser(): Boolean {
    var mfaDataContainer = SessionState.getInstance().getDataContainer(MFADataContainer::class.java.name) as? MFADataContainer
    return mfaDataContainer?.isFirstTimeOOBUser ?: false
}

/**
 * True only when there is no phone entry, no non-empty email address and the user is a first-time
 * OOB user; false without a container.
 */
fun hasNoContactMethods() : Boolean {
    val mfaDataContainer = SessionState.getInstance().getDataContainer(MFADataContainer::class.java.name) as? MFADataContainer ?: return false
    val response = mfaDataContainer.getApxAuthenticationResponse()


    return (response.validatedPhoneNumbers == null || response.validatedPhoneNumbers?.phoneNumber == null || response.validatedPhoneNumbers?.phoneNumber?.size == 0) &&
                   (response.validatedEmail == null || response.validatedEmail?.address == null || response.validatedEmail?.address?.length == 0) &&
                   isFirstTimeOobUser()
}

/**
 * Counts phone entries, not distinct numbers: one number with SMS and VOICE entries has size 2 and
 * yields false.
 */
fun hasSingleOrNoPhone() : Boolean {
    val mfaDataContainer = SessionState.getInstance().getDataContainer(MFADataContainer::class.java.name) as? MFADataContainer ?: return false
    val response = mfaDataContainer.getApxAuthenticationResponse()


    return (response.validatedPhoneNumbers == null || response.validatedPhoneNumbers?.phoneNumber == null) ||
           (response.validatedPhoneNumbers?.phoneNumber?.size == 0) ||
           (response.validatedPhoneNumbers?.phoneNumber?.size == 1)
}

fun isAdminOtpRequired(): Boolean {
    val mfaDataContainer = SessionState.getInstance().getDataContainer(MFADataContainer::class.java.name) as? MFADataContainer
    val fiConfig: FISpecificConfiguration = ConfigLoader.getConfiguration(FISpecificConfiguration::class.java)
    // The BMA-specific admin flag applies when the session has TIN enabled; otherwise the general
    // one does.
    val isAdminEnabled = if (SessionState.getInstance().isTinEnabled) fiConfig.mfa.isAdminOTPEnabledForBma else fiConfig.mfa.isAdminOTPEnabled

    // Required when the flag is on and either no container exists or isSetupMfa is exactly false.
    return (mfaDataContainer == null || mfaDataContainer.isSetupMfa == false) && isAdminEnabled
}
