/*
 * Holds the texts shown by the crypto registration widget, each as a nullable string. The primary
 * constructor stores every text as given. The secondary constructor builds a new instance from a
 * response model: it copies most fields unchanged and sends nine link-bearing texts through the
 * repository's resolveLinks. Before that call it turns a null text into an empty string, so those
 * nine fields are filled from resolveLinks rather than copied as null.
 */
package com.banking.nydig.flow.registration.models

import app.trading.BaseRepository

/**
 * The copy constructor passes its values by position, so any parameter added, removed or reordered
 * here must be changed there in the same way, or texts land in the wrong fields. Fields copied
 * without resolveLinks keep a null from the response. Link-bearing fields never receive null as
 * input to resolveLinks.
 */
class RegistrationWidgetModel(
    val noLabel:String?,
    val metadata:String?,
    val subtext:String?,
    val footerText:String?,
    val successPromptText:String?,
    val declinePromptButton:String?,
    val successPromptButton:String?,
    val title:String?,
    val backupWithholdingWarningText:String?,
    val signupFailedText:String?,
    val signupDisclaimerLong:String?,
    val yesLabel:String?,
    val successPromptHeader:String?,
    val signupButton:String?,
    val ageQuestion:String?,
    val signupFailedHeader:String?,
    val declinePromptText:String?,
    val signupDisclaimerShort:String?,
    val disallowedStateText:String?,
    val declineButton:String?,
    val learnMoreText:String?,
    val registeringStatusModalMsg:String?,
    val backupWithholdingSubtext:String?,
    val backupWithholdingQuestion:String?,
    val ageSubtext:String?,
    val subtitle:String?,
    val declinePromptHeader:String?,
    val ageWarningText:String?,
    val signupDisclaimerExpandLink:String?,
    val regSupportText:String?
) {

    /**
     * Copies [responseModel], resolving the links in the texts that may contain them.
     */
    constructor(repository: BaseRepository,responseModel: RegistrationWidgetModel) : this(
        responseModel.noLabel,
        responseModel.metadata,
        responseModel.subtext,
        repository.resolveLinks(responseModel.footerText ?: ""),
        responseModel.successPromptText,
        responseModel.declinePromptButton,
        responseModel.successPromptButton,
        responseModel.title,
        repository.resolveLinks(responseModel.backupWithholdingWarningText ?: ""),
        responseModel.signupFailedText,
        repository.resolveLinks(responseModel.signupDisclaimerLong ?: ""),
        responseModel.yesLabel,
        responseModel.successPromptHeader,
        responseModel.signupButton,
        responseModel.ageQuestion,
        responseModel.signupFailedHeader,
        responseModel.declinePromptText,
        repository.resolveLinks(responseModel.signupDisclaimerShort ?: ""),
        responseModel.disallowedStateText,
        responseModel.declineButton,
        repository.resolveLinks(responseModel.learnMoreText ?: ""),
        responseModel.registeringStatusModalMsg,
        repository.resolveLinks(responseModel.backupWithholdingSubtext ?: ""),
        responseModel.backupWithholdingQuestion,
        responseModel.ageSubtext,
        responseModel.subtitle,
        responseModel.declinePromptHeader,
        repository.resolveLinks(responseModel.ageWarningText ?: ""),
        repository.resolveLinks(responseModel.signupDisclaimerExpandLink ?: ""),
        repository.resolveLinks(responseModel.regSupportText ?: "")
    )

}
